/*
 * Two static device queries: whether shared external storage is mounted with read and write
 * access, and the display width in pixels.
 */
package com.talvetor.utils;

import android.content.Context;
import android.os.Environment;

public class DisplayUtils {

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
