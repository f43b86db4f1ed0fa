/*
 * XproII shader: the xpro_map curve, then a full-strength overlay of vignette_map (tex2) on the
 * curved colour.
 */
package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

public class IFXproIIFilter extends IFImageFilter {

    public IFXproIIFilter(Context context) {
        super(context,
                "  c = curve(tex1, c);\n" +
                "  c = overlay(c, texture2D(tex2, uv).rgb);\n",
                R.drawable.xpro_map, R.drawable.vignette_map);
    }
}
