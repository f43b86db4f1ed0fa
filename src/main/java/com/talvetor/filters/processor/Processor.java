/*
 * Base of the steps a filter runs. Callers check isBitmapProcessing to choose between apply on a
 * Bitmap and filter on a pixel array; both base versions return their input unchanged.
 */
package com.talvetor.filters.processor;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * One step of a filter. An entry of a filter's "processors" names its class and may give it
 * "parameters".
 */
public abstract class Processor {

    protected Context context;

    private String parameters;

    public static Processor fromJson(String json) throws Exception {
        JSONObject entry = new JSONObject(json);
        // The named class needs a no-argument constructor and must extend Processor, or this line
        // throws.
        Processor processor = (Processor) Class.forName(entry.getString("class")).getDeclaredConstructor().newInstance();
        JSONObject parameters = entry.optJSONObject("parameters");
        // A missing or non-object "parameters" value is stored as "{}", so getParameters never
        // returns null after fromJson.
        processor.parameters = parameters == null ? "{}" : parameters.toString();
        // Runs last, so the subclass can already read its parameters here.
        processor.initParams();
        return processor;
    }

    protected abstract void initParams();

    public String getParameters() {
        return parameters;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** True when the processor works on whole bitmaps (apply), false for pixel arrays (filter). */
    public boolean isBitmapProcessing() {
        return false;
    }

    public Bitmap apply(Bitmap bitmap) {
        return bitmap;
    }

    public int[] filter(int[] pixels, int width, int height) {
        return pixels;
    }
}
