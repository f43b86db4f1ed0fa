/*
 * Inkwell shader: feeds the luma into all three channels of the inkwell_map curve.
 */
package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

public class IFInkwellFilter extends IFImageFilter {

    public IFInkwellFilter(Context context) {
        super(context,
                "  c = curve(tex1, vec3(luma(c)));\n",
                R.drawable.inkwell_map);
    }
}
