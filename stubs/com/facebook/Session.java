/*
 * Stand-in for the Facebook Android SDK 3.x Session (Facebook login is a sign-in service; the SDK
 * is served only as an AAR). No login screen and no server: a session opens only when the app's
 * own connect action asks for it (openForRead / openActiveSession), as if the person approved
 * every permission asked; requestNewPublishPermissions on an open session grants the publish
 * permissions asked; the session closes when the app closes it. Permissions are not kept, since
 * all asked are granted. Status callbacks are called at once, on the caller's thread.
 */
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session sActiveSession;

    private SessionState mState = SessionState.CREATED;
    private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();

    public static synchronized Session getActiveSession() {
        return sActiveSession;
    }

    static synchronized void setActiveSession(Session session) {
        sActiveSession = session;
    }

    /** Makes a new active session and opens it, as a login the person approves. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            StatusCallback callback) {
        if (!allowLoginUI) {
            return null;
        }
        Session session = new Session();
        setActiveSession(session);
        OpenRequest request = new OpenRequest(activity);
        request.setCallback(callback);
        session.openForRead(request);
        return session;
    }

    public final boolean isOpened() {
        return mState == SessionState.OPENED || mState == SessionState.OPENED_TOKEN_UPDATED;
    }

    public final boolean isClosed() {
        return mState == SessionState.CLOSED;
    }

    public final void openForRead(OpenRequest openRequest) {
        changeState(SessionState.OPENED, openRequest.mCallback);
    }

    public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        if (isOpened()) {
            changeState(SessionState.OPENED_TOKEN_UPDATED, newPermissionsRequest.mCallback);
        }
    }

    public final void closeAndClearTokenInformation() {
        changeState(SessionState.CLOSED, null);
    }

    public final void addCallback(StatusCallback callback) {
        synchronized (mCallbacks) {
            if (callback != null && !mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }
    }

    final void removeCallback(StatusCallback callback) {
        synchronized (mCallbacks) {
            mCallbacks.remove(callback);
        }
    }

    private void changeState(SessionState state, StatusCallback requestCallback) {
        mState = state;
        List<StatusCallback> callbacks;
        synchronized (mCallbacks) {
            callbacks = new ArrayList<StatusCallback>(mCallbacks);
        }
        if (requestCallback != null && !callbacks.contains(requestCallback)) {
            callbacks.add(requestCallback);
        }
        for (StatusCallback callback : callbacks) {
            callback.call(this, state, null);
        }
    }

    /** What the app asks for when it opens a session. */
    public static final class OpenRequest extends AuthorizationRequest {
        public OpenRequest(Activity activity) {
        }
    }

    /** What the app asks for when it wants more permissions on an open session. */
    public static final class NewPermissionsRequest extends AuthorizationRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }
    }

    static class AuthorizationRequest {
        StatusCallback mCallback;

        public final void setPermissions(List<String> permissions) {
        }

        public final void setDefaultAudience(SessionDefaultAudience defaultAudience) {
        }

        public final void setCallback(StatusCallback statusCallback) {
            mCallback = statusCallback;
        }
    }
}
