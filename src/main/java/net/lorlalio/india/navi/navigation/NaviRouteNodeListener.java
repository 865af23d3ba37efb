package net.lorlalio.india.navi.navigation;

/**
 * Implemented by whatever owns the route node list, to receive its events.
 */
public interface NaviRouteNodeListener {
	// listener item click
	public void onNodeItemClick(int index);
	// listener plug click
	public void onOpenImageClick();
	// listener data changed
	public void refreshNaviList();
}
