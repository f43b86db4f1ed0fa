/*
 * Parses one JSON pattern asset into a template and its layers. MainActivity loads one whenever a
 * pattern is chosen, and each layer keeps a link back to its template.
 */
package com.talvetor.mirror.pattern;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A mirror pattern, read from assets/patterns: a grid of width x height cells and the layers that
 * fill it.
 */
public class PatternTemplate {
    public static final String FOLDER = "patterns";

    public int width, height;
    public boolean horizontalScroll, verticalScroll;
    public List<PatternLayer> layers = new ArrayList<PatternLayer>();

    public static PatternTemplate load(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(FOLDER + "/" + name);
            // The \A delimiter makes the scanner return the whole stream as one token; an empty
            // file throws and is wrapped below.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            PatternTemplate template = new PatternTemplate();
            // width, height and layers are required and throw if absent; the scroll and flip flags
            // default to false.
            template.width = json.getInt("width");
            template.height = json.getInt("height");
            template.horizontalScroll = json.optBoolean("horizontalScroll");
            template.verticalScroll = json.optBoolean("verticalScroll");
            JSONArray layers = json.getJSONArray("layers");
            for (int i = 0; i < layers.length(); i++) {
                JSONObject l = layers.getJSONObject(i);
                PatternLayer layer = new PatternLayer();
                // The back-link lets LayerProcessor divide by the grid width when sizing the cell.
                layer.template = template;
                layer.left = l.getInt("left");
                layer.top = l.getInt("top");
                layer.width = l.getInt("width");
                layer.height = l.getInt("height");
                layer.flipHorizontal = l.optBoolean("flipHorizontal");
                layer.flipVertical = l.optBoolean("flipVertical");
                template.layers.add(layer);
            }
            return template;
        } catch (Exception e) {
            // Any failure, from a missing asset to bad JSON, surfaces as IllegalArgumentException
            // naming the pattern.
            throw new IllegalArgumentException("Pattern template " + name, e);
        }
    }
}
