/*
 * Checks how Filter is loaded from JSON and from the bundled effects, and how Filter.apply chains
 * its processors. Step is a test Processor driven by its JSON parameters: it multiplies each
 * pixel's blue and adds to it, it can throw, and it can take the bitmap path, where each output is
 * recorded in the static outputs list. The filter helper wraps Step entries into a Filter JSON,
 * and photo gives a 2 by 2 bitmap with blue 3 everywhere, so the result of each chain can be
 * traced as a number.
 */
package com.talvetor.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.talvetor.filters.processor.Processor;
import com.talvetor.filters.processor.gpuimage.GPUImageProcessor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Sets each pixel's blue to blue * mul + add; on the bitmap path when "bitmap" is set. */
    public static class Step extends Processor {
        /**
         * Static and shared by every Step, so a test that reads it clears it first; every
         * bitmap-path apply adds to it.
         */
        static final List<Bitmap> outputs = new ArrayList<Bitmap>();
        private JSONObject params;

        @Override
        protected void initParams() {
            try {
                params = new JSONObject(getParameters());
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public boolean isBitmapProcessing() {
            // A missing key gives false, so Step takes the pixel path unless "bitmap" is true.
            return params.optBoolean("bitmap");
        }

        @Override
        public int[] filter(int[] pixels, int width, int height) {
            if (params.optBoolean("fail")) {
                throw new IllegalStateException("fail");
            }
            int[] out = new int[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                // Red and green become 0 and alpha is full. mul defaults to 1 and add to 0, so
                // missing keys leave blue unchanged; for example, blue 3 with mul 2 gives 6.
                out[i] = Color.rgb(0, 0, Color.blue(pixels[i]) * params.optInt("mul", 1) + params.optInt("add"));
            }
            return out;
        }

        @Override
        public Bitmap apply(Bitmap bitmap) {
            // Bitmap path: it reads the pixels, runs the same filter and records the new bitmap,
            // so a test can see whether Filter later recycled it.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            Bitmap out = Bitmap.createBitmap(filter(pixels, bitmap.getWidth(), bitmap.getHeight()),
                    bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            outputs.add(out);
            return out;
        }
    }

    /**
     * Builds a JSON object with identifier t, minVersion 1.0 and one Step processor per argument.
     * Each argument is used verbatim as that processor's parameters object, with commas only
     * between entries.
     */
    private static Filter filter(String... steps) {
        StringBuilder processors = new StringBuilder();
        for (String step : steps) {
            processors.append(processors.length() == 0 ? "" : ",")
                    .append("{\"class\": \"").append(Step.class.getName()).append("\", \"parameters\": ").append(step).append("}");
        }
        return Filter.fromJson(RuntimeEnvironment.getApplication(),
                "{\"identifier\": \"t\", \"minVersion\": \"1.0\", \"processors\": [" + processors + "]}", "t");
    }

    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Blue 3 in every pixel gives each chain a known start value.
        photo.eraseColor(Color.rgb(0, 0, 3));
        return photo;
    }

    @Test
    public void listGivesTheEffectNamesWithoutJson() {
        List<String> names = Filter.list(context);
        assertTrue(names.contains("hefe"));
        assertTrue(names.contains("one_love"));
        // Both listing tests expect 22 shipped effects.
        assertEquals(22, names.size());
        for (String name : names) {
            assertFalse(name, name.endsWith(".json"));
        }
    }

    @Test
    public void everyEffectCreatesItsGpuFilters() {
        List<Filter> filters = Filter.listFilters(context);
        assertEquals(22, filters.size());
        for (Filter filter : filters) {
            assertFalse(filter.getFilename(), filter.getProcessors().isEmpty());
            for (Processor processor : filter.getProcessors()) {
                // Every processor of a bundled effect is expected to be a GPUImageProcessor that
                // builds its GPU filter; the filename labels any failure.
                assertNotNull(filter.getFilename(), ((GPUImageProcessor) processor).createFilter());
            }
        }
    }

    @Test
    public void aGpuEffectGivesANewBitmapAndKeepsTheCallers() {
        Bitmap photo = photo();
        // Under Robolectric, ShadowGPUImage renders an unfiltered copy, so this test checks for a
        // new bitmap of the same size, not the colours.
        Bitmap out = Filter.loadTemplate(context, "hefe.json").apply(photo);
        assertNotSame(photo, out);
        assertEquals(photo.getWidth(), out.getWidth());
        assertFalse(photo.isRecycled());
    }

    @Test
    public void thePixelPathChainsInOrderAndSkipsAThrowingProcessor() {
        Bitmap photo = photo();
        // 3 * 2 = 6, the throwing step is skipped, and 6 + 1 = 7; the photo keeps its 3.
        Bitmap out = filter("{\"mul\": 2}", "{\"fail\": true}", "{\"add\": 1}").apply(photo);
        assertNotSame(photo, out);
        assertEquals(7, Color.blue(out.getPixel(1, 1)));
        assertEquals(3, Color.blue(photo.getPixel(1, 1)));
    }

    @Test
    public void theBitmapPathChainsInOrderAndRecyclesOnlyItsOwnSteps() {
        Step.outputs.clear();
        Bitmap photo = photo();
        // Blue still ends at 7 with the last step on the bitmap path. The first recorded Step
        // output must be recycled, while the caller's photo and the returned bitmap stay
        // unrecycled.
        Bitmap out = filter("{\"mul\": 2}", "{\"fail\": true}", "{\"add\": 1, \"bitmap\": true}").apply(photo);
        assertEquals(7, Color.blue(out.getPixel(1, 1)));
        assertFalse(photo.isRecycled());
        assertTrue(Step.outputs.get(0).isRecycled());
        assertFalse(out.isRecycled());
    }

    @Test
    public void fromJsonDropsABadProcessorAndNeedsAnIdentifier() {
        // The Missing class cannot be loaded, so only the Step entry remains; the third argument
        // becomes the filename.
        Filter filter = Filter.fromJson(context, "{\"identifier\": \"t\", \"minVersion\": \"1.0\", \"processors\": ["
                + "{\"class\": \"com.talvetor.filters.processor.Missing\"}, {\"class\": \"" + Step.class.getName() + "\"}]}", "t");
        assertEquals(1, filter.getProcessors().size());
        assertEquals("t", filter.getFilename());

        // Without an identifier, fromJson returns an empty Filter with no processors and a null
        // filename instead of throwing.
        filter = Filter.fromJson(context, "{\"minVersion\": \"1.0\", \"processors\": [{\"class\": \"" + Step.class.getName() + "\"}]}", "t");
        assertTrue(filter.getProcessors().isEmpty());
        assertNull(filter.getFilename());
    }
}
