/*
 * Receives the list position of the icon the user picked.
 */
package net.lorlalio.india.navi.view;

public interface OnIconClickListener{
	public void onIconClick( int wIndex );
}
