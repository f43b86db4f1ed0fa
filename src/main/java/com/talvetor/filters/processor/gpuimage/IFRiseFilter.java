/*
 * Rise shader: a half-strength overlay of overlay_map (tex2) comes before the rise_map curve
 * (tex1), the reverse of the list order.
 */
package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

public class IFRiseFilter extends IFImageFilter {

    public IFRiseFilter(Context context) {
        super(context,
                "  c = mix(c, overlay(c, texture2D(tex2, uv).rgb), 0.5);\n" +
                "  c = curve(tex1, c);\n",
                R.drawable.rise_map, R.drawable.overlay_map);
    }
}
