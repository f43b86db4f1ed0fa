/*
 * Drives DrawView inside a MainActivity opened by MirrorLauncher, using a 320 by 120 photo in
 * which every pixel encodes its own x and y, so any saved pixel can be traced back to its source.
 * drawn draws one frame and reads the view's save bitmap; drag sends a down, move and up gesture
 * starting at (100, 50). The tests cover mirroring in the default and other patterns, panning, and
 * filters that either restore at once or run on a worker.
 */
package com.talvetor.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.talvetor.mirror.pattern.PatternLayer;
import com.talvetor.mirror.pattern.PatternTemplate;
import com.talvetor.progress.ProcessListener;
import com.talvetor.stubs.AdServer;
import com.talvetor.stubs.MirrorLauncher;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawViewTest {

    private AdServer server;
    private MainActivity activity;
    private DrawView view;

    /** Each pixel of the photo tells where it is. */
    private static int at(int x, int y) {
        // Red holds the low 8 bits of x, green the rest of x and blue holds y; for example,
        // at(300, 20) is rgb(44, 1, 20). y stays below 256 here.
        return Color.rgb(x & 0xFF, x >> 8, y);
    }

    @Before
    public void setUp() throws Exception {
        server = new AdServer(new File("stubs/ads"));
        activity = MirrorLauncher.start(server);
        view = activity.findViewById(R.id.draw_view);
        // As wide as the canvas (the screen), and lower than a cell: the cells' lower part stays empty.
        Bitmap photo = Bitmap.createBitmap(320, 120, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 120; y++) {
                photo.setPixel(x, y, at(x, y));
            }
        }
        view.setPhoto(photo);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Bitmap drawn() {
        // The save bitmap is read only after a frame has been drawn.
        MirrorLauncher.drawFrame(activity);
        return view.getSaveBitmap();
    }

    private void drag(float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        // The move and the up share the end point, so the whole offset arrives in a single move.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100 + dx, 50 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100 + dx, 50 + dy, 0));
    }

    @Test
    public void thePhotoIsMirroredInTwoCellsCroppedToWhatIsDrawn() {
        Bitmap saved = drawn();
        assertEquals(320, saved.getWidth());
        assertEquals(120, saved.getHeight());
        for (int[] p : new int[][] {{0, 0}, {10, 20}, {159, 119}}) {
            // The right cell is the left one flipped: x maps to 319 - x, so 10 maps to 309, and
            // 159 and 160 meet at the middle of 320.
            assertEquals(at(p[0], p[1]), saved.getPixel(p[0], p[1]));
            assertEquals(at(p[0], p[1]), saved.getPixel(319 - p[0], p[1]));
        }
    }

    @Test
    public void aDragMovesThePhotoAlongTheAxesTheTemplateScrolls() {
        // 2-01 scrolls horizontally only; the pan starts at x 200.
        drag(-50, 30);
        Bitmap saved = drawn();
        // Dragging 50 to the left moves the pan from 200 to 150, so canvas x 10 shows photo x 160;
        // the 30 downward is ignored, so y 20 still shows y 20.
        assertEquals(at(150 + 10, 20), saved.getPixel(10, 20));
        assertEquals(at(150 + 10, 20), saved.getPixel(319 - 10, 20));
    }

    @Test
    public void anotherPatternChangesTheAspectAndMirrorsBothWays() {
        // The default pattern has two cells side by side, measured twice as wide as high.
        assertEquals(view.getMeasuredWidth(), 2 * view.getMeasuredHeight());
        view.setPattern(PatternTemplate.load(activity, "4-01.json"));
        shadowOf(Looper.getMainLooper()).idle();
        // 4-01 is square; the idle lets the layout pass that re-measures the view run.
        assertEquals(view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap saved = drawn();
        assertEquals(320, saved.getWidth());
        assertEquals(at(10, 20), saved.getPixel(10, 20));
        // Four cells mirrored both ways on a 320 canvas: x 10 mirrors to 309 and y 20 to 299,
        // which is 319 - 20.
        assertEquals(at(10, 20), saved.getPixel(309, 20));
        // The lower cells are the upper ones upside down.
        assertEquals(at(10, 20), saved.getPixel(10, 299));
        assertEquals(at(10, 20), saved.getPixel(309, 299));

        // One column of two cells: the lower cell starts half the canvas height down.
        PatternTemplate column = new PatternTemplate();
        column.width = 1;
        column.height = 2;
        for (int top = 0; top < 2; top++) {
            PatternLayer layer = new PatternLayer();
            layer.template = column;
            layer.top = top;
            layer.width = layer.height = 1;
            layer.flipVertical = top == 1;
            column.layers.add(layer);
        }
        view.setPattern(column);
        saved = drawn();
        assertEquals(640, saved.getHeight());
        // A width of 320 and a 1:2 template give 640 rows; photo row 0 lands on the last row, 639,
        // of the flipped lower cell.
        assertEquals(at(10, 0), saved.getPixel(10, 639));
    }

    @Test
    public void filtersRestoreOrRunOnAWorkerAndRedraw() throws Exception {
        final List<String> calls = new ArrayList<String>();
        view.setProcessListener(new ProcessListener() {
            @Override
            public void onProcessStart() {
                calls.add("start");
            }

            @Override
            public void onProcessEnd() {
                calls.add("end");
            }
        });
        // Clears the invalidated flag so the next assertion sees only what applyFilter does.
        shadowOf(view).clearWasInvalidated();
        // "none" invalidates the view at once and fires no start or end callback, as the later
        // "[start]" shows.
        view.applyFilter("none");
        assertTrue(shadowOf(view).wasInvalidated());
        assertEquals(at(10, 20), drawn().getPixel(10, 20));

        shadowOf(view).clearWasInvalidated();
        view.applyFilter("toon");
        // toon reports start before applyFilter returns; end comes later, so the test waits for it
        // with idleUntil.
        assertEquals("[start]", calls.toString());
        MirrorLauncher.idleUntil(() -> calls.size() == 2);
        assertEquals("[start, end]", calls.toString());
        assertTrue(shadowOf(view).wasInvalidated());
        // The pixel still matches the photo because ShadowGPUImage renders an unfiltered copy; the
        // test checks the redraw, not the colours.
        assertEquals(at(10, 20), drawn().getPixel(10, 20));
    }
}
