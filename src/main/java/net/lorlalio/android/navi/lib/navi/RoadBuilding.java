/*
 * Parse reads nothing and returns the offset it was given.
 */
package net.lorlalio.android.navi.lib.navi;

class RoadBuilding
{
	int Parse(byte[] cMapInfo, int posOffset)
	{
	return posOffset;
	
	}
}
