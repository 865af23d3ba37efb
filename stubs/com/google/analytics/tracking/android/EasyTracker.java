/*
 * Stand-in for Google Analytics for Android v2 (EasyTracker), an analytics service that no
 * registry serves. It only records each call to the Android log.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

public class EasyTracker {
    static final String TAG = "EasyTracker";
    private static final EasyTracker INSTANCE = new EasyTracker();
    private static final Tracker TRACKER = new Tracker();

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public static Tracker getTracker() {
        return TRACKER;
    }

    public void setContext(Context context) {
        // The context is not kept; EasyTracker v2 keeps it and reads analytics.xml.
        Log.i(TAG, "setContext " + context);
    }
}
