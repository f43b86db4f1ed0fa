/*
 * Base for processors that take whole bitmaps and render them through the GPUImage filter a
 * subclass builds.
 */
package com.talvetor.filters.processor.gpuimage;

import android.graphics.Bitmap;

import com.talvetor.filters.processor.Processor;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** A processor that renders the bitmap through a GPUImage filter. */
public abstract class GPUImageProcessor extends Processor {

    public abstract GPUImageFilter createFilter();

    @Override
    public boolean isBitmapProcessing() {
        return true;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        // Uses the context from setContext, so that call must come first; a new GPUImage and a new
        // filter are made on every call.
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(createFilter());
        return gpuImage.getBitmapWithFilterApplied(bitmap);
    }
}
