/*
 * Stand-in for the Facebook Android SDK 3.x Response: the answer to one Graph request, either
 * the raw JSON the stand-in Graph gave or an error.
 */
package com.facebook;

public class Response {
    private final String mRawResponse;
    private final FacebookRequestError mError;

    Response(String rawResponse, FacebookRequestError error) {
        mRawResponse = rawResponse;
        mError = error;
    }

    public final FacebookRequestError getError() {
        return mError;
    }

    public final String getRawResponse() {
        return mRawResponse;
    }
}
