/* Stand-in for the Google Analytics v2 SDK's Tracker: logs each event and keeps it in events. */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {
    /** "category/action/label/value" of each event sent, oldest first. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public void sendEvent(String category, String action, String label, Long value) {
        String event = category + "/" + action + "/" + label + "/" + value;
        Log.i("Analytics", event);
        events.add(event);
    }
}
