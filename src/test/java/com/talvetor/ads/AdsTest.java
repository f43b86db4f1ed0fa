/*
 * Runs AdsManager against the loopback AdServer under Robolectric. It checks which entries of the
 * served list reach the listener, that a good answer is written to a cache file on external
 * storage and reused, and how an ad card's clicks open an app or a store page. setUp writes each
 * fresh server's url into the static AdsManager.adsServerUrl, so any manager built afterwards
 * reads from that server, and tearDown stops the server. The load helper turns the listener
 * callback into a blocking result through the queue and MirrorLauncher.idleUntil.
 */
package com.talvetor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talvetor.mirror.MainActivity;
import com.talvetor.mirror.R;
import com.talvetor.stubs.AdServer;
import com.talvetor.stubs.MirrorLauncher;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Capacity four: the listener's add throws IllegalStateException if a fifth list arrives
     * before load polls the earlier ones.
     */
    private final BlockingQueue<List<AdItem>> loaded = new ArrayBlockingQueue<List<AdItem>>(4);
    private AdServer server;
    private File cache;
    /**
     * Set by the listener so load can check which thread the callback ran on; it is null until the
     * first callback.
     */
    private Looper listenerLooper;

    @Before
    public void setUp() throws Exception {
        // The cache lives on external storage, so the state is set to mounted before any manager
        // is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new AdServer(new File("stubs/ads"));
        AdsManager.adsServerUrl = server.url();
        // The file the tests expect AdsManager to write, at external
        // storage/Android/data/package/ads.json; one test seeds it and another checks that it
        // exists.
        cache = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/ads.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the names of the next delivered list, in order. idleUntil returns without failing
     * when its time runs out, so a list that never arrives shows up as the looper assertion
     * failing, with listenerLooper still null in a fresh test.
     */
    private List<String> load(AdsManager manager) throws Exception {
        manager.setListener(new AdsManager.AdsListener() {
            @Override
            public void onAdsLoaded(List<AdItem> ads) {
                listenerLooper = Looper.myLooper();
                loaded.add(ads);
            }
        });
        manager.loadAds();
        MirrorLauncher.idleUntil(() -> !loaded.isEmpty());
        // The list reaches the listener on the main thread, where the adapter reads it.
        assertSame(Looper.getMainLooper(), listenerLooper);
        List<String> names = new ArrayList<String>();
        // poll takes the oldest list off the queue, leaving the queue empty for a following load.
        for (AdItem ad : loaded.poll()) {
            names.add(ad.name);
        }
        return names;
    }

    @Test
    public void theServerListSkipsTheAppAndBadEntriesIsCachedAndKeptInMemory() throws Exception {
        AdsManager manager = new AdsManager(context);
        assertEquals("[Sketch, Puzzle]", load(manager).toString());
        // manager.ads holds the list in memory, and its first banner url is the server url
        // followed by package/banner.png.
        assertEquals(server.url() + "com.example.sketch/banner.png", manager.ads.get(0).bannerUrl);
        assertTrue(cache.isFile());

        // With the server stopped, the same manager must still answer with the same two names,
        // from memory or from the cache it just wrote.
        server.stop();
        assertEquals("[Sketch, Puzzle]", load(manager).toString());
    }

    @Test
    public void aCachedListIsUsedForSevenDays() throws Exception {
        cache.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(cache);
        writer.write("[{\"package\": \"com.example.cached\", \"name\": \"Cached\", \"description\": \"d\","
                + " \"date\": \"2026-12-01 08:00:00\"}]");
        writer.close();
        assertEquals("[Cached]", load(new AdsManager(context)).toString());

        // Eight days back is 8 * 24 * 60 * 60 * 1000 = 691,200,000 ms, which is past the seven-day
        // limit, so a new manager fetches from the server again.
        cache.setLastModified(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
        assertEquals("[Sketch, Puzzle]", load(new AdsManager(context)).toString());
    }

    @Test
    public void anErrorAnswerIsNotCached() throws Exception {
        // The AdServer has no file under this path, so every request gets a 404 with no body.
        AdsManager.adsServerUrl = server.url() + "missing/";
        new AdsManager(context).loadAds();
        // There is no listener to wait on, so the test sleeps a fixed second for the load to
        // finish.
        Thread.sleep(1000);
        assertFalse(cache.exists());
    }

    @Test
    public void anAdOpensItsAppOrElseItsStorePage() throws Exception {
        // start points the ads at this server and opens MainActivity, whose RecyclerView is filled
        // once the list arrives.
        MainActivity activity = MirrorLauncher.start(server);
        RecyclerView ads = activity.findViewById(R.id.ads);
        MirrorLauncher.idleUntil(() -> ads.getChildCount() > 0);
        TextView name = (TextView) ads.getChildAt(0).findViewById(R.id.name);
        assertEquals("Sketch", name.getText().toString());
        assertEquals("Turns photos into pencil sketches",
                ((TextView) ads.getChildAt(0).findViewById(R.id.description)).getText().toString());

        // With no store app on the phone the click does nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        ads.getChildAt(0).findViewById(R.id.banner).performClick();
        // With checks off, every intent counts as started, so the fallback store intent is
        // recorded.
        shadowOf(activity.getApplication()).checkActivities(false);
        ads.getChildAt(0).findViewById(R.id.banner).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.example.sketch", started.getDataString());

        // Registering a MAIN/LAUNCHER activity for the package gives it a launch intent, so a
        // click on the name now starts the app instead of the store.
        ComponentName launcher = new ComponentName("com.example.sketch", "com.example.sketch.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        name.performClick();
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
