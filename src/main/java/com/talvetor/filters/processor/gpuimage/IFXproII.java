/*
 * A GPUImageProcessor that returns a new IFXproIIFilter for context; initParams parses the
 * parameters as JSON only to check them and prints any error.
 */
package com.talvetor.filters.processor.gpuimage;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class IFXproII extends GPUImageProcessor {

    @Override
    protected void initParams() {
        try {
            new JSONObject(getParameters());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public GPUImageFilter createFilter() {
        return new IFXproIIFilter(context);
    }
}
