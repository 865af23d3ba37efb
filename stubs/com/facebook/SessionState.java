/*
 * Stand-in for the Facebook Android SDK 3.x SessionState (Facebook login is a sign-in service;
 * the SDK is served only as an AAR). The states a stand-in Session goes through.
 */
package com.facebook;

public enum SessionState {
    CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED
}
