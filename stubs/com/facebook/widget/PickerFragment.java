/*
 * Stand-in for the Facebook Android SDK 3.x PickerFragment: a support-v4 Fragment listing Graph
 * objects, with a title bar holding a Done button. The listing itself is PlacePickerFragment's.
 */
package com.facebook.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.FacebookException;

public abstract class PickerFragment<T> extends Fragment {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(PickerFragment<?> fragment);
    }

    public interface OnDoneButtonClickedListener {
        void onDoneButtonClicked(PickerFragment<?> fragment);
    }

    /** The stand-in lists local data only, so it never has an error to report. */
    public interface OnErrorListener {
        void onError(PickerFragment<?> fragment, FacebookException error);
    }

    OnSelectionChangedListener mOnSelectionChangedListener;
    OnDoneButtonClickedListener mOnDoneButtonClickedListener;
    boolean mShowTitleBar = true;

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        mOnSelectionChangedListener = listener;
    }

    public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener listener) {
        mOnDoneButtonClickedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    /** The stand-in shows no pictures. */
    public void setShowPictures(boolean showPictures) {
    }

    public void setShowTitleBar(boolean showTitleBar) {
        mShowTitleBar = showTitleBar;
    }

    /** The stand-in reads no settings from extras. */
    public void setSettingsFromBundle(Bundle inState) {
    }

    public abstract void loadData(boolean forceReload);
}
