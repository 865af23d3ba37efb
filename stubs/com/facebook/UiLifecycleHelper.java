/*
 * Stand-in for the Facebook Android SDK 3.x UiLifecycleHelper: ties the active Session to an
 * activity's lifecycle. onCreate makes an active (not yet open) session when there is none;
 * the activity's callback hears the session's changes while the activity is resumed.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    private final Session.StatusCallback mCallback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        mCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        synchronized (Session.class) {
            if (Session.getActiveSession() == null) {
                Session.setActiveSession(new Session());
            }
        }
    }

    public void onResume() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.addCallback(mCallback);
        }
    }

    public void onPause() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.removeCallback(mCallback);
        }
    }

    /** The stand-in opens sessions without a login screen, so no result comes back for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
