/*
 * Runs the whole MainActivity under Robolectric: the application class it starts with, the photo,
 * pattern and filter choices down to a saved PNG, the animated progress dialog, and AnalyticsApp's
 * tracker cache. Each test opens a fresh activity against its own AdServer and stops the server
 * afterwards.
 */
package com.talvetor.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;

import com.talvetor.filters.FilterAppContext;
import com.talvetor.progress.AnimatedProgressDialog;
import com.talvetor.stubs.AdServer;
import com.talvetor.stubs.MirrorLauncher;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AdServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new AdServer(new File("stubs/ads"));
        activity = MirrorLauncher.start(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Selects the spinner entry equal to name, then idles the main looper so the selection
     * listener runs; an unknown name selects nothing.
     */
    private void choose(int chooser, String name) {
        Spinner spinner = activity.findViewById(chooser);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStartRunsTheApplicationAndHandsItToTheFilters() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnalyticsApp);
        // The running AnalyticsApp must be the one FilterAppContext.get returns.
        assertTrue(FilterAppContext.get() instanceof AnalyticsApp);
    }

    @Test
    public void aPickedPhotoIsFilteredInTheChosenPatternAndSaved() throws Exception {
        MirrorLauncher.pickPhoto(activity, new File("stubs/sample.png"));
        choose(R.id.patterns, "4-01.json");

        choose(R.id.filters, "hefe");
        // Choosing a filter shows an AnimatedProgressDialog, and its closing tells the test that
        // the filtering is done.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof AnimatedProgressDialog);
        MirrorLauncher.idleUntil(() -> !progress.isShowing());
        assertFalse(progress.isShowing());

        // A frame is drawn first, as in DrawViewTest, before Save reads the save bitmap.
        MirrorLauncher.drawFrame(activity);
        activity.findViewById(R.id.save).performClick();
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        // Save writes exactly one file into the app's pictures folder and names its path in a
        // toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getPath()));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The sample is scaled to the 320 pixel wide screen, in four mirrored cells.
        assertEquals(Arrays.asList(320, 320), Arrays.asList(png.getWidth(), png.getHeight()));
    }

    @Test
    public void theProgressDialogAnimatesWhileShown() {
        // Creating a dialog and dismissing it without showing it must not throw.
        AnimatedProgressDialog.create(activity).dismiss();
        Dialog dialog = AnimatedProgressDialog.create(activity);
        dialog.show();
        AnimationDrawable animation = (AnimationDrawable) dialog.findViewById(R.id.animation).getBackground();
        // The animation runs while the dialog is shown and stops on dismiss.
        assertTrue(animation.isRunning());
        dialog.dismiss();
        assertFalse(animation.isRunning());
    }

    @Test
    public void getTrackerKeepsOneTrackerPerType() {
        AnalyticsApp app = (AnalyticsApp) RuntimeEnvironment.getApplication();
        for (AnalyticsApp.TrackerType type : AnalyticsApp.TrackerType.values()) {
            // GoogleAnalytics here makes a new Tracker on every newTracker call, so the same
            // instance per type comes from AnalyticsApp's own cache.
            assertSame(app.getTracker(type), app.getTracker(type));
        }
        assertNotSame(app.getTracker(AnalyticsApp.TrackerType.APP_TRACKER),
                app.getTracker(AnalyticsApp.TrackerType.GLOBAL_TRACKER));
        assertNotSame(app.getTracker(AnalyticsApp.TrackerType.GLOBAL_TRACKER),
                app.getTracker(AnalyticsApp.TrackerType.ECOMMERCE_TRACKER));
    }
}
