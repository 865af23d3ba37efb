package net.lorlalio.india.navi;

import android.app.Application;

import com.facebook.model.GraphPlace;

/**
 * Manages Application
 *
 */
public class IndiaNaviApplication extends Application {
	
	/**
	 * One instance is shared by all activities. mSelectedPlace stays null until setSelectedPlace
	 * is called, and mIsPicked starts false.
	 */
	private GraphPlace mSelectedPlace;
	
	boolean mIsPicked =false;
	
/**
 * Sets is picked.
 *
 * @param pick the is picked
 */
public void setPicked(boolean pick){mIsPicked=pick;}

/**
 * Gets is picked.
 *
 * @return the is picked
 */
public boolean getPicked(){return mIsPicked;}

/**
 * Gets selected place.
 *
 * @return the selected place
 */
public GraphPlace getSelectedPlace(){return mSelectedPlace;}
/**
 * Sets selected place.
 *
 * @param selectedPlace the selected place
 */
public void setSelectedPlace(GraphPlace selectedPlace){mSelectedPlace = selectedPlace;}
}
