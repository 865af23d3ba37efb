/*
 * Stand-in for the Facebook Android SDK 3.x Request: a Graph API POST. There is no Graph server:
 * a POST made with an open session is kept in memory (POSTED, where a test reads what was posted)
 * and answered with a new id; without an open session it fails with error 2500, as the Graph
 * answers a request that has no active access token.
 */
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    /** The parameters of every POST the stand-in Graph accepted, oldest first. */
    public static final List<Bundle> POSTED = Collections.synchronizedList(new ArrayList<Bundle>());

    private final Session mSession;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final Callback mCallback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        mSession = session;
        mGraphPath = graphPath;
        mParameters = parameters == null ? new Bundle() : new Bundle(parameters);
        mCallback = callback;
    }

    Response executeAndWait() {
        if (mSession == null || !mSession.isOpened()) {
            return new Response(null, new FacebookRequestError(2500,
                    "An active access token must be used to query information about the current user."));
        }
        String id;
        synchronized (POSTED) {
            POSTED.add(mParameters);
            id = mGraphPath.replace('/', '_') + "_" + POSTED.size();
        }
        return new Response("{\"id\":\"" + id + "\"}", null);
    }

    void complete(Response response) {
        if (mCallback != null) {
            mCallback.onCompleted(response);
        }
    }
}
