/*
 * Callbacks a map view reports to its host: map changes, draw completion with both canvases,
 * touches, long touches, rotation and compass clicks; isMapCanNotBeTouch returns a boolean verdict
 * for a MotionEvent.
 */
package net.lorlalio.android.map.lib.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface MapListener {
	
	public void onMapChanged(long centerX, long centerY, int scale, int level);
	public void onEventLeave();
	public void onDrawMapFinished(Canvas canvas, Canvas canvasToggle, MapSubView source);
	public void onSimpleDrawMapFinished(Canvas canvas, Canvas canvasToggle, MapSubView source);
	public boolean isMapCanNotBeTouch(MotionEvent event);
	public void onTouchMapMoved();
	public void onExTouchMap(int xMapPos, int yMapPos);
	public void onLongTouchMap(int xMapPos, int yMapPos);
	public void onMapRotated();
	public void onClickCompass();
	public void onLongClickCompass();
}
