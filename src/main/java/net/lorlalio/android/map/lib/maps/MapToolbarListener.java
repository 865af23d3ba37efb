/*
 * Receives the pressed and released button ids from MapToolbar.
 */
package net.lorlalio.android.map.lib.maps;

interface MapToolbarListener {

	void onTouchDown(int wButtonId);

	void onTouchUp(int wButtonId);
}
