/*
 * Toaster shader using all five textures in list order: the toaster_curves curve, a full overlay
 * of the warm map, a half blend with the toaster_color_shift curve, soft light, and a 30% metal
 * overlay.
 */
package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

public class IFToasterFilter extends IFImageFilter {

    public IFToasterFilter(Context context) {
        super(context,
                "  c = curve(tex1, c);\n" +
                "  c = overlay(c, texture2D(tex2, uv).rgb);\n" +
                "  c = mix(c, curve(tex3, c), 0.5);\n" +
                "  c = softLight(c, texture2D(tex4, uv).rgb);\n" +
                "  c = mix(c, overlay(c, texture2D(tex5, uv).rgb), 0.3);\n",
                R.drawable.toaster_curves, R.drawable.toaster_overlay_map_warm, R.drawable.toaster_color_shift, R.drawable.toaster_soft_light, R.drawable.toaster_metal);
    }
}
