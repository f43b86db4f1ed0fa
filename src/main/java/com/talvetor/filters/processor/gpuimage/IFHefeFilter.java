/*
 * Hefe shader: textures bind in list order, so edge_burn is tex5 and is multiplied in first. Then
 * come the hefe_map curve, a half blend with the gradient map looked up by luma, soft light, and a
 * 30% metal overlay.
 */
package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

public class IFHefeFilter extends IFImageFilter {

    public IFHefeFilter(Context context) {
        super(context,
                "  c *= texture2D(tex5, uv).rgb;\n" +
                "  c = curve(tex1, c);\n" +
                "  c = mix(c, curve(tex2, vec3(luma(c))), 0.5);\n" +
                "  c = softLight(c, texture2D(tex3, uv).rgb);\n" +
                "  c = mix(c, overlay(c, texture2D(tex4, uv).rgb), 0.3);\n",
                R.drawable.hefe_map, R.drawable.hefe_gradient_map, R.drawable.hefe_soft_light, R.drawable.hefe_metal, R.drawable.edge_burn);
    }
}
