/*
 * Stand-in for the Facebook Android SDK 3.x GraphPlace: a place the place picker offers, made by
 * PlacePickerFragment from the stand-in's place data.
 */
package com.facebook.model;

public class GraphPlace {
    private final String mId;
    private final String mName;

    public GraphPlace(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
