package net.lorlalio.india.navi.utils;

public interface GPSListener {

	/**
	 * Coordinates arrive as ints. The short overload carries only position and accuracy.
	 */
	public void onReflashLocation(int longitude, int latitude,
			int accuracy, float direction,float speed,double altitude) ;
	
	public void onReflashLocation(int longitude, int latitude,
			int accuracy) ;
	
	public void onDisable() ;
	
	public void onFail();
}
