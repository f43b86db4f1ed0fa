/*
 * Sutro shader: multiplies by sutro_edge_burn (tex2), applies the sutro_curves curve (tex1),
 * soft-lights with soft_light (tex4), then overlays sutro_metal (tex3) at 30%. The order of use
 * differs from the list order.
 */
package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

public class IFSutroFilter extends IFImageFilter {

    public IFSutroFilter(Context context) {
        super(context,
                "  c *= texture2D(tex2, uv).rgb;\n" +
                "  c = curve(tex1, c);\n" +
                "  c = softLight(c, texture2D(tex4, uv).rgb);\n" +
                "  c = mix(c, overlay(c, texture2D(tex3, uv).rgb), 0.3);\n",
                R.drawable.sutro_curves, R.drawable.sutro_edge_burn, R.drawable.sutro_metal, R.drawable.soft_light);
    }
}
