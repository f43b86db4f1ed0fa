/*
 * Nashville shader: the nashville_map curve, then a screen with a constant colour. A red of 0.5
 * becomes 1 - 0.5*0.9 = 0.55, and blue stays unchanged.
 */
package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

public class IFNashvilleFilter extends IFImageFilter {

    public IFNashvilleFilter(Context context) {
        super(context,
                "  c = curve(tex1, c);\n" +
                "  c = screen(c, vec3(0.1, 0.05, 0.0));\n",
                R.drawable.nashville_map);
    }
}
