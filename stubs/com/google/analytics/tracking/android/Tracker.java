/*
 * Stand-in for the Google Analytics v2 Tracker that EasyTracker hands out; it only records each
 * call to the Android log.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

    public void sendEvent(String category, String action, String label, Long value) {
        Log.i(EasyTracker.TAG, "sendEvent " + category + " / " + action + " / " + label + " / " + value);
    }

    public void sendView(String appScreen) {
        Log.i(EasyTracker.TAG, "sendView " + appScreen);
    }
}
