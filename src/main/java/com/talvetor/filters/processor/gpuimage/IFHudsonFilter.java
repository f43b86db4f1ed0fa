/*
 * Hudson shader: overlays hudson_background (tex1) on the photo at full strength, then maps the
 * result through the hudson_map curve (tex2).
 */
package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

public class IFHudsonFilter extends IFImageFilter {

    public IFHudsonFilter(Context context) {
        super(context,
                "  c = overlay(c, texture2D(tex1, uv).rgb);\n" +
                "  c = curve(tex2, c);\n",
                R.drawable.hudson_background, R.drawable.hudson_map);
    }
}
