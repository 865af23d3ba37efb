/*
 * Groups a settings map, an array of POIData favourites, an array of NaviData and a generation
 * timestamp in one Serializable object. Java serialization of it works only if the map values and
 * array elements can be serialized too.
 */
package net.lorlalio.india.navi.data;

import java.io.Serializable;
import java.util.Map;

public class SDBackupData  implements Serializable{
	/**
	 * Stays 0 unless setGenerationTime is called; neither constructor sets it.
	 */
	private long generationTime;
	
	public long getGenerationTime() {
		return generationTime;
	}

	public void setGenerationTime(long generationTime) {
		this.generationTime = generationTime;
	}

	/**
	 * Keeps the given map and arrays as they are, without copying them.
	 */
	public SDBackupData(Map<String, ?> settings, POIData[] myFavoriets,
			NaviData[] naviData) {
		super();
		this.settings = settings;
		this.myFavoriets = myFavoriets;
		this.naviData = naviData;
	}

	public SDBackupData() {
		super();
	}

	private Map<String, ?> settings;

	private POIData[] myFavoriets;

	private NaviData[] naviData;

	public Map<String, ?> getSettings() {
		return settings;
	}

	public void setSettings(Map<String, ?> settings) {
		this.settings = settings;
	}
	
	public POIData[] getMyFavoriets() {
		return myFavoriets;
	}

	public void setMyFavoriets(POIData[] myFavoriets) {
		this.myFavoriets = myFavoriets;
	}

	public NaviData[] getNaviData() {
		return naviData;
	}

	public void setNaviData(NaviData[] naviData) {
		this.naviData = naviData;
	}

}
