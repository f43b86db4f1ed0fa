/*
 * Builds a GPUImage tone-curve filter from a raw resource named in the JSON parameters. initParams
 * stores the name from the "curvefile" key in resname, and createFilter resolves it, so initParams
 * must run first.
 */
package com.talvetor.filters.processor.gpuimage;

import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class ToneCurveFilter extends GPUImageProcessor {
    private static final String TAG = "ToneCurveFilter";
    private String resname;

    @Override
    protected void initParams() {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(getParameters());
            // On malformed JSON or a missing key the error is printed and resname keeps its old
            // value, null on a fresh instance.
            resname = jsonObj.getString("curvefile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public GPUImageFilter createFilter() {
        // getIdentifier returns 0 when no raw resource has that name, and openRawResource then
        // throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier(resname, "raw", context.getPackageName());
        InputStream curveCtrl_acv = context.getResources().openRawResource(resourceId);
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(curveCtrl_acv);
        return toneCurveFilter;
    }


}
