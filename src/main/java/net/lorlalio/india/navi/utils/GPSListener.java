package net.lorlalio.india.navi.utils;

public interface GPSListener {

	/**
	 * Coordinates arrive as ints. The short overload carries only position and time.
	 */
	public void onReflashLocation(int longitude, int latitude,
			int time, float speed,float direction,double altitude) ;
	
	public void onReflashLocation(int longitude, int latitude,
			int time) ;
	
	public void onDisable() ;
	
	public void onFail();
}
