/*
 * Produces the bitmap for one pattern layer. The constructor sizes the cell from the template
 * grid, and setOffset fixes where the cell is cut from the photo. Each getBitmap then copies,
 * mirrors and returns the pixels through reused buffers.
 */
package com.talvetor.mirror;

import android.graphics.Bitmap;

import java.util.Arrays;

import com.talvetor.mirror.pattern.PatternLayer;

/**
 * Cuts a layer's cell out of the filtered photo at the pan offset and mirrors it as the layer
 * says. The photo is scaled to the canvas width, so a cell is as wide as its share of that width.
 */
public class LayerProcessor {
    private final PatternLayer layer;
    private final Bitmap filtered;
    private final int width, height;
    // Reused on every draw: the cell as cut from the photo, and as mirrored.
    private final int[] cell, mirrored;
    private Bitmap bitmap;
    private int offsetX, offsetY;

    public LayerProcessor(PatternLayer layer, Bitmap filtered) {
        this.layer = layer;
        this.filtered = filtered;
        // Both sizes scale by photo width over grid width: a 1080-wide photo on a 2-cell grid
        // makes a 1x1 layer 540 by 540. Integer division truncates.
        width = filtered.getWidth() * layer.width / layer.template.width;
        height = filtered.getWidth() * layer.height / layer.template.width;
        cell = new int[width * height];
        mirrored = new int[width * height];
        // One bitmap is reused, so each getBitmap overwrites what the previous call returned.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** The top-left of the part of the photo the layer shows, in canvas pixels. */
    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public Bitmap getBitmap() {
        // Pixels outside the photo stay transparent.
        Arrays.fill(cell, 0);
        int left = Math.max(0, offsetX), top = Math.max(0, offsetY);
        int right = Math.min(filtered.getWidth(), offsetX + width);
        int bottom = Math.min(filtered.getHeight(), offsetY + height);
        if (right > left && bottom > top) {
            // For offsetX -100 and width 540, the copy starts at photo column 0 and fills cell
            // columns 100 to 539, leaving the first 100 clear.
            filtered.getPixels(cell, (top - offsetY) * width + left - offsetX, width, left, top, right - left, bottom - top);
        }
        for (int y = 0; y < height; y++) {
            // Mirroring is a plain index reversal: with height 540, row 0 reads cell row 539.
            int sourceY = layer.flipVertical ? height - 1 - y : y;
            for (int x = 0; x < width; x++) {
                int sourceX = layer.flipHorizontal ? width - 1 - x : x;
                mirrored[y * width + x] = cell[sourceY * width + sourceX];
            }
        }
        bitmap.setPixels(mirrored, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
