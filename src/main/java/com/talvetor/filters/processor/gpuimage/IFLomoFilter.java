/*
 * Lomo shader: multiplies the photo by vignette_map (tex2) before mapping it through the lomo_map
 * curve (tex1).
 */
package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

public class IFLomoFilter extends IFImageFilter {

    public IFLomoFilter(Context context) {
        super(context,
                "  c *= texture2D(tex2, uv).rgb;\n" +
                "  c = curve(tex1, c);\n",
                R.drawable.lomo_map, R.drawable.vignette_map);
    }
}
