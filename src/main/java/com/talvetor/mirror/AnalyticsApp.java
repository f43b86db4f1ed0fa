/*
 * Application subclass that starts crash reporting when the process starts and hands out one
 * analytics Tracker per TrackerType, created on first request and then reused.
 */
package com.talvetor.mirror;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class AnalyticsApp extends Application {

    public enum TrackerType {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }
    /**
     * Cache filled lazily by getTracker, holding at most one Tracker per type.
     */
    HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }

    /**
     * Synchronized so two threads asking for the same type at once cannot both create a Tracker;
     * later calls return the cached one.
     */
    public synchronized Tracker getTracker(TrackerType type) {
        if (!trackers.containsKey(type)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker = null;
            if (type == TrackerType.APP_TRACKER) {
                // APP_TRACKER is built from a tracking ID string, the other two types from XML
                // configuration resources.
                tracker = analytics.newTracker("UA-00000000-0");
            } else if (type == TrackerType.GLOBAL_TRACKER) {
                tracker = analytics.newTracker(R.xml.global_tracker);
            } else {
                tracker = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            trackers.put(type, tracker);

        }
        return trackers.get(type);
    }
}
