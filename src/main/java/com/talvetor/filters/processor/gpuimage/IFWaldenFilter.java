/*
 * Walden shader: the walden_map curve, then half a multiply by vignette_map, which gives
 * c*(1+v)/2; a v of 0 halves c.
 */
package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

public class IFWaldenFilter extends IFImageFilter {

    public IFWaldenFilter(Context context) {
        super(context,
                "  c = curve(tex1, c);\n" +
                "  c = mix(c, c * texture2D(tex2, uv).rgb, 0.5);\n",
                R.drawable.walden_map, R.drawable.vignette_map);
    }
}
