/*
 * Holds one colour as three signed Java bytes.
 */
package net.lorlalio.android.navi.lib.navi;

class RGBInfo
{
	byte R;
	byte G;
	byte B;  
	public RGBInfo()
	{
	}
}
