/*
 * Lord Kelvin shader: a single per-channel curve through kelvin_map, with no other blend.
 */
package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

public class IFLordKelvinFilter extends IFImageFilter {

    public IFLordKelvinFilter(Context context) {
        super(context,
                "  c = curve(tex1, c);\n",
                R.drawable.kelvin_map);
    }
}
