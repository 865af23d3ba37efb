/*
 * Holds a car-route segment's road attributes: link type, road kind, and toll, VICS, guide,
 * on-road and via flags. Package code sets most of them. linkType alone has a public setter.
 */
package net.lorlalio.android.navi.lib.navi;

public class NANaviRoutePropertyCar 
{
	/**
	 * Possible values for roadKind. An unset roadKind reads as 0, the same as ROAD_KIND_HIGHWAY.
	 */
	public static final int ROAD_KIND_HIGHWAY = 0;
	public static final int ROAD_KIND_GENEWAY = 1;
	public static final int ROAD_KIND_FASTWAY = 2;
	
	/**
	 * The only field with a public setter. The rest are set through package-private methods.
	 */
	private int linkType;
	private boolean isTollRoad;
	private boolean isVicsRoad;
	private boolean isGuideRoad;
	private boolean isOnRoad;
	private int roadKind;			/** 路种: 0高速／１国道／２都道府县道 */
	private boolean isVia;
	

	public int getLinkType() {
		return linkType;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}
	
	void setTollRoad(boolean isTollRoad) {
		this.isTollRoad = isTollRoad;
	}
	
	void setVicsRoad(boolean isVicsRoad) {
		this.isVicsRoad = isVicsRoad;
	}
	
	void setGuideRoad(boolean isGuideRoad) {
		this.isGuideRoad = isGuideRoad;
	}
	
	void setOnRoad(boolean isOnRoad) {
		this.isOnRoad = isOnRoad;
	}
	
	void setRoadKind(int roadKind) {
		this.roadKind = roadKind;
	}
	
	void setVia(boolean isVia) {
		this.isVia = isVia;
	}
	
	public boolean isTollRoad() {
		return isTollRoad;
	}
	
	public boolean isVicsRoad() {
		return isVicsRoad;
	}
	
	public boolean isGuideRoad() {
		return isGuideRoad;
	}
	
	public boolean isOnRoad() {
		return isOnRoad;
	}
	
	public int roadKind() {
		return roadKind;
	}
	
	public boolean isVia() {
		return isVia;
	}
}
