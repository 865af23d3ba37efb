/*
 * Stand-in for Flurry Analytics' FlurryAgent, an analytics service that no registry serves. It
 * only records each call to the Android log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        // apiKey is ignored; FlurryAgent uses it to identify the app.
        Log.i(TAG, "onStartSession " + context);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession " + context);
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, "logEvent " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "logEvent " + eventId + " " + parameters);
    }

    public static void onPageView() {
        Log.i(TAG, "onPageView");
    }
}
