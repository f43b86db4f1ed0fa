// Stand-in for Crashlytics, which no registry serves here: the crash-reporting kit AnalyticsApp
// hands to Fabric. It reports nothing.
package com.crashlytics.android;

/**
 * An empty class, not a Fabric Kit like the real Crashlytics.
 */
public class Crashlytics {
}
