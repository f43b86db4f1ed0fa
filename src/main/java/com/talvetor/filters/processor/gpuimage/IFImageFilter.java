/*
 * Subclasses pass a shader body and texture resources. fragmentShader wraps the body with uniforms
 * and blend helpers, and onInit looks up each sampler. Before each draw every texture is bound to
 * its own unit, and onDestroy deletes the GL textures.
 */
package com.talvetor.filters.processor.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * A GPUImage filter that blends the photo with textures. The textures are decoded from the
 * resources when the filter is created and handed to GL when GPUImage initialises it; the
 * fragment shader sees them as tex1, tex2, ... in the order given.
 */
public class IFImageFilter extends GPUImageFilter {

    /**
     * Parallel arrays: index i holds the decoded bitmap, the GL texture name and the sampler
     * location of shader uniform tex(i+1).
     */
    private final Bitmap[] textures;
    private final int[] textureIds;
    private final int[] samplers;

    /**
     * @param shaderBody statements that change the colour c of the photo at uv; they may call
     *                   luma, curve (a per-channel lookup in a map texture), overlay, softLight
     *                   and screen
     */
    public IFImageFilter(Context context, String shaderBody, int... textureResources) {
        // fragmentShader is static because it must run before the superclass constructor; with no
        // resources the shader declares no texN uniforms.
        super(NO_FILTER_VERTEX_SHADER, fragmentShader(shaderBody, textureResources.length));
        textures = new Bitmap[textureResources.length];
        for (int i = 0; i < textures.length; i++) {
            textures[i] = BitmapFactory.decodeResource(context.getResources(), textureResources[i]);
        }
        textureIds = new int[textures.length];
        // NO_TEXTURE marks names not yet uploaded; onInitialized replaces them once a GL context
        // exists.
        Arrays.fill(textureIds, OpenGlUtils.NO_TEXTURE);
        samplers = new int[textures.length];
    }

    private static String fragmentShader(String body, int textureCount) {
        // The varying and photo sampler names match those used by GPUImageFilter's vertex shader
        // and draw code.
        StringBuilder shader = new StringBuilder("precision mediump float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n");
        // Uniforms are numbered from 1, so three resources give tex1, tex2 and tex3.
        for (int i = 1; i <= textureCount; i++) {
            shader.append("uniform sampler2D tex").append(i).append(";\n");
        }
        // luma of pure red is 0.299. curve reads the map at height 0.5 with the channel value as
        // x, so only the map's middle row matters. overlay picks per channel by step: base 0.25
        // with blend 0.5 gives 2*0.25*0.5 = 0.25. softLight with blend 0.5 returns base unchanged.
        // The last line clamps c and keeps the photo's alpha.
        return shader.append("float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "vec3 curve(sampler2D map, vec3 c) {\n"
                + "  return vec3(texture2D(map, vec2(c.r, 0.5)).r, texture2D(map, vec2(c.g, 0.5)).g,"
                + " texture2D(map, vec2(c.b, 0.5)).b);\n"
                + "}\n"
                + "vec3 overlay(vec3 base, vec3 blend) {\n"
                + "  return mix(2.0 * base * blend, 1.0 - 2.0 * (1.0 - base) * (1.0 - blend), step(0.5, base));\n"
                + "}\n"
                + "vec3 softLight(vec3 base, vec3 blend) { return (1.0 - 2.0 * blend) * base * base + 2.0 * blend * base; }\n"
                + "vec3 screen(vec3 base, vec3 blend) { return 1.0 - (1.0 - base) * (1.0 - blend); }\n"
                + "void main() {\n"
                + "  vec2 uv = textureCoordinate;\n"
                + "  vec4 photo = texture2D(inputImageTexture, uv);\n"
                + "  vec3 c = photo.rgb;\n")
                .append(body)
                .append("\n  gl_FragColor = vec4(clamp(c, 0.0, 1.0), photo.a);\n}\n")
                .toString();
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < samplers.length; i++) {
            // Locations are queried only after super.onInit has linked the program.
            samplers[i] = GLES20.glGetUniformLocation(getProgram(), "tex" + (i + 1));
        }
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        for (int i = 0; i < textures.length; i++) {
            // Upload waits for this callback because the constructor may run without a GL context;
            // the decoded bitmaps are kept, so a later init can upload them again.
            textureIds[i] = OpenGlUtils.loadTexture(textures[i], OpenGlUtils.NO_TEXTURE, false);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        // Unit 0 holds the photo; the textures take the units after it.
        for (int i = 0; i < textureIds.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            // The sampler value must equal the unit chosen by glActiveTexture, here i + 1.
            GLES20.glUniform1i(samplers[i], i + 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        Arrays.fill(textureIds, OpenGlUtils.NO_TEXTURE);
    }
}
