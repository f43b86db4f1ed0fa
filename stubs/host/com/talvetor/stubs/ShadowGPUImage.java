// Stand-in for GPUImage's rendering, for the tests and the start only: Robolectric has no OpenGL,
// so this shadow hands back a copy of the bitmap, unfiltered.
package com.talvetor.stubs;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GPUImage.class, isInAndroidSdk = false)
public class ShadowGPUImage {

    @Implementation
    protected void __constructor__(Context context) {
    }

    /**
     * The filter is dropped, unlike GPUImage, which keeps it for the next render.
     */
    @Implementation
    protected void setFilter(GPUImageFilter filter) {
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
