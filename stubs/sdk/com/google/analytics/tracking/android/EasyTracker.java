/* Stand-in for the Google Analytics v2 SDK's EasyTracker: hands out the one Tracker. */
package com.google.analytics.tracking.android;

public class EasyTracker {
    private static final Tracker tracker = new Tracker();

    public static Tracker getTracker() {
        return tracker;
    }
}
