/*
 * Sierra shader: the sierra_map curve comes first, then a multiply by sierra_vignette, so the
 * vignette is not reshaped by the curve.
 */
package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

public class IFSierraFilter extends IFImageFilter {

    public IFSierraFilter(Context context) {
        super(context,
                "  c = curve(tex1, c);\n" +
                "  c *= texture2D(tex2, uv).rgb;\n",
                R.drawable.sierra_map, R.drawable.sierra_vignette);
    }
}
