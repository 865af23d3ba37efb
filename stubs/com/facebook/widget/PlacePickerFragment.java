/*
 * Stand-in for the Facebook Android SDK 3.x PlacePickerFragment. There is no Graph place search:
 * it lists the places of the stand-in's own place data (standin/places.csv) within RADIUS metres of
 * the location it is given, nearest first, whose name holds the search text; a tap selects a place.
 * A place's id is its number among the data's places.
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
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import standin.Inquiries;

/**
 * Unlike the SDK's PickerFragment, the title bar here is only a Done button, with no title text.
 */
public class PlacePickerFragment extends PickerFragment<GraphPlace> {
    /** How near a place must be to be listed, in metres. */
    private static final int RADIUS = 1000;

    private final List<GraphPlace> mShown = new ArrayList<GraphPlace>();
    private ArrayAdapter<String> mAdapter;
    private GraphPlace mSelection;
    private Location mLocation;
    private String mSearchText = "";

    public void setLocation(Location location) {
        mLocation = location;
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
        if (mLocation != null) {
            List<String[]> places = Inquiries.places();
            final float[] away = new float[places.size()];
            List<Integer> near = new ArrayList<Integer>();
            String text = mSearchText.toLowerCase(Locale.ROOT);
            for (int i = 0; i < away.length; i++) {
                String[] place = places.get(i); // lat and lon in 1/3600000 degree
                float[] metres = new float[1];
                Location.distanceBetween(mLocation.getLatitude(), mLocation.getLongitude(),
                        Long.parseLong(place[4]) / 3600000.0, Long.parseLong(place[5]) / 3600000.0, metres);
                away[i] = metres[0];
                if (away[i] <= RADIUS && place[2].toLowerCase(Locale.ROOT).contains(text)) {
                    near.add(i);
                }
            }
            near.sort(Comparator.comparingDouble(i -> away[i]));
            for (int i : near) {
                mShown.add(new GraphPlace(String.valueOf(i + 1), places.get(i)[2]));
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
