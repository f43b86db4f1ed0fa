// Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served here): it
// sends nothing.
package com.google.android.gms.analytics;

/**
 * Empty, unlike the real Tracker with its set and send methods.
 */
public class Tracker {
}
