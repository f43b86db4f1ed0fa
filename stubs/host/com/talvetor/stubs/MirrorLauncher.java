// The start: plays the phone and its user under Robolectric. It serves the stand-in ads, opens
// MainActivity, answers the photo pick with -Dphoto (default stubs/sample.png), draws a frame,
// presses Save and copies the PNG to target/mirror.png.
//   mvn test -Dtest=MirrorLauncher [-Dphoto=picture.jpg]
package com.talvetor.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvetor.ads.AdsManager;
import com.talvetor.mirror.MainActivity;
import com.talvetor.mirror.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MirrorLauncher {

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer(new File("stubs/ads"));
        MainActivity activity = start(server);

        pickPhoto(activity, new File(System.getProperty("photo", "stubs/sample.png")));
        drawFrame(activity);
        activity.findViewById(R.id.save).performClick();
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        File png = new File("target/mirror.png");
        Files.copy(saved[0].toPath(), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("Saved " + png.getAbsolutePath());

        System.out.println("Filters: " + items(activity.findViewById(R.id.filters)));
        System.out.println("Patterns: " + items(activity.findViewById(R.id.patterns)));
        RecyclerView ads = activity.findViewById(R.id.ads);
        idleUntil(() -> ads.getAdapter() != null);
        StringBuilder names = new StringBuilder();
        RecyclerView.Adapter adapter = ads.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder card = adapter.createViewHolder(ads, 0);
            adapter.bindViewHolder(card, i);
            names.append(((TextView) card.itemView.findViewById(R.id.name)).getText()).append("; ");
        }
        System.out.println("Ads: " + names);
        server.stop();
    }

    /** Points the ads at the stand-in server, mounts the storage and opens the app. */
    public static MainActivity start(AdServer server) {
        AdsManager.adsServerUrl = server.url();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The user presses Photo and the phone's picker answers with the picture. */
    public static void pickPhoto(Activity activity, File picture) throws Exception {
        activity.findViewById(R.id.photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://picker/" + picture.getName());
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Lets the phone's main thread run until the condition holds, for five seconds at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The phone draws a frame of the mirror view. */
    public static void drawFrame(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.findViewById(R.id.draw_view);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static String items(Spinner spinner) {
        Adapter adapter = spinner.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(adapter.getItem(i)).append(i + 1 < adapter.getCount() ? ", " : "");
        }
        return names.toString();
    }
}
