/*
 * Stand-in for the Facebook Android SDK 3.x PlacePickerFragment. There is no Graph place search:
 * it lists the places a test gave it with setPlaces (none otherwise) whose name holds the search
 * text; a tap selects a place.
 */
package com.facebook.widget;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.model.GraphPlace;

import java.util.ArrayList;
import java.util.List;

public class PlacePickerFragment extends PickerFragment<GraphPlace> {
    private static final List<GraphPlace> sPlaces = new ArrayList<GraphPlace>();

    private final List<GraphPlace> mShown = new ArrayList<GraphPlace>();
    private ArrayAdapter<String> mAdapter;
    private GraphPlace mSelection;
    private String mSearchText = "";

    /** Test hook: the places every place picker lists from now on. */
    public static void setPlaces(List<GraphPlace> places) {
        synchronized (sPlaces) {
            sPlaces.clear();
            sPlaces.addAll(places);
        }
    }

    /** The stand-in has no search around a location: every given place is near. */
    public void setLocation(Location location) {
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText == null ? "" : searchText;
    }

    public GraphPlace getSelection() {
        return mSelection;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (mShowTitleBar) {
            Button done = new Button(getActivity());
            done.setText("Done");
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDoneButtonClickedListener != null) {
                        mOnDoneButtonClickedListener.onDoneButtonClicked(PlacePickerFragment.this);
                    }
                }
            });
            layout.addView(done);
        }
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = new ListView(getActivity());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelection = mShown.get(position);
                if (mOnSelectionChangedListener != null) {
                    mOnSelectionChangedListener.onSelectionChanged(PlacePickerFragment.this);
                }
            }
        });
        layout.addView(list);
        loadData(false);
        return layout;
    }

    @Override
    public void loadData(boolean forceReload) {
        mShown.clear();
        synchronized (sPlaces) {
            for (GraphPlace place : sPlaces) {
                if (place.getName().toLowerCase().contains(mSearchText.toLowerCase())) {
                    mShown.add(place);
                }
            }
        }
        if (mAdapter != null) {
            mAdapter.clear();
            for (GraphPlace place : mShown) {
                mAdapter.add(place.getName());
            }
        }
    }
}
