package net.lorlalio.india.navi.navigation;

/**
 * Callback for clicks on a direction node in navigation.
 */
interface OnDirNodeClickListner {

	/**
	 * Called when a direction node is clicked.
	 *
	 * @param IsOnSnap
	 * @param index
	 */
	public void OnDirNodeClick(boolean IsOnSnap,int index);

}
