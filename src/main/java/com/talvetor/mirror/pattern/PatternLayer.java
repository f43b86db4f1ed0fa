/*
 * Mutable record filled by PatternTemplate.load; LayerProcessor sizes and mirrors a cell from it.
 */
package com.talvetor.mirror.pattern;

/**
 * One cell of a template's grid: its column and row (left, top) and its size in cells, and how
 * the photo is mirrored in it.
 */
public class PatternLayer {
    public PatternTemplate template;
    public int left, top, width, height;
    public boolean flipHorizontal, flipVertical;
}
