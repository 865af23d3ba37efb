/*
 * Shows the Facebook SDK place picker centred on coordinates passed in as integer extras, and
 * hands the chosen place back to the caller through the application object. onCreate sets up the
 * fragment, its location and its listeners, and onStart then asks it to load places. Selecting a
 * place or pressing done finishes with RESULT_OK only when there is a selection. The back key
 * finishes with RESULT_OK even when nothing is selected.
 */
package net.lorlalio.india.navi.activity;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.facebook.FacebookException;
import com.facebook.widget.PickerFragment;
import com.facebook.widget.PlacePickerFragment;

import net.lorlalio.india.navi.IndiaNaviApplication;
import net.lorlalio.india.naviten.R;

public class FacebookPlacePicker extends FragmentActivity
{
    
	private PlacePickerFragment mPlacePicker = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		setContentView(R.layout.facebook_place_picker);
		
		
        mPlacePicker = (PlacePickerFragment)
	        getSupportFragmentManager().findFragmentById(R.id.place_picker_fragment);
        
        
        mPlacePicker.setShowPictures(true);
        mPlacePicker.setShowTitleBar(true);
        mPlacePicker.setSearchText("");
        
        
        Location oLoc = new Location("");
        
        int loc_long = getIntent().getIntExtra("longitude", 0);
        int loc_lat = getIntent().getIntExtra("latitude", 0);
        
        // coordinates arrive in 1/3,600,000 degree units
        float lati = (float)loc_lat/3.6E06F;
        float longi = (float)loc_long/3.6E06F;
        
        
        oLoc.setLatitude(lati);
        oLoc.setLongitude(longi);
        
        mPlacePicker.setLocation(oLoc);
        
        // Intent settings are applied only on first creation, so they do not overwrite the
        // fragment state restored after a recreation.
        if (savedInstanceState == null)
        {
            mPlacePicker.setSettingsFromBundle(getIntent().getExtras());
        }
        
        
        mPlacePicker.setOnSelectionChangedListener(new PickerFragment.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(PickerFragment<?> fragment) {
            	finishPlacePicker();
            }
        });
        
        mPlacePicker.setOnDoneButtonClickedListener(new PickerFragment.OnDoneButtonClickedListener() {
            @Override
            public void onDoneButtonClicked(PickerFragment<?> fragment) {
            	finishPlacePicker();
            }
        });
        
        mPlacePicker.setOnErrorListener(new PickerFragment.OnErrorListener() {
            @Override
            public void onError(PickerFragment<?> fragment, FacebookException error) {
            	
            }
        });
	}
	
    private void finishPlacePicker()
    {
        // Without a selection the picker stays open and nothing is stored.
        if (mPlacePicker.getSelection() != null)
        {
            IndiaNaviApplication app = (IndiaNaviApplication)this.getApplication();
            app.setSelectedPlace(mPlacePicker.getSelection());
            app.setPicked(true);
            // The flag goes onto this activity's own launch intent; the result itself carries no
            // data, so callers read the place and the picked flag from the application object.
            getIntent().putExtra("place_picker", true);
            setResult(RESULT_OK);
            finish();
        }
    }
    
	/**
	 * Back stores whatever the picker currently has selected, which may be null, and still returns
	 * RESULT_OK.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IndiaNaviApplication app = (IndiaNaviApplication)this.getApplication();
            app.setSelectedPlace(mPlacePicker.getSelection());
            app.setPicked(true);
            getIntent().putExtra("place_picker", true);
            setResult(RESULT_OK);
            finish();
            
            return true;
        }
        else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
    public void onStart()
    {
        super.onStart();

        // Loading is requested here, after onCreate has already set the location and settings the
        // search depends on.
        mPlacePicker.loadData(false);
    }
}
