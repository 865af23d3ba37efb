/*
 * Store response codes matched by position, so reordering the constants changes which code each
 * one means.
 */
package net.lorlalio.india.navi.play.util;

/**
 * Constants of Google Play in-app billing (version 2).
 */
public class Consts {

    /** The store's answer to a request; ordinal() is the store's response code. */
    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED
    }
}
