// Stand-in for Fabric, which no registry serves here: it takes the kits the app starts with and
// sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    /**
     * Ignores its arguments; the real with initializes the given kits.
     */
    public static Fabric with(Context context, Crashlytics... kits) {
        return new Fabric();
    }
}
