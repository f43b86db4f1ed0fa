/*
 * Valencia shader: the valencia_map curve, then a half blend with valencia_gradient_map looked up
 * at the result's luma in every channel.
 */
package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

public class IFValenciaFilter extends IFImageFilter {

    public IFValenciaFilter(Context context) {
        super(context,
                "  c = curve(tex1, c);\n" +
                "  c = mix(c, curve(tex2, vec3(luma(c))), 0.5);\n",
                R.drawable.valencia_map, R.drawable.valencia_gradient_map);
    }
}
