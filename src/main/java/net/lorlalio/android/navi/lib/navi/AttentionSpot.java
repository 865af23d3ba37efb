/*
 * Consumes no bytes: Parse returns the offset it was given unchanged.
 */
package net.lorlalio.android.navi.lib.navi;

class AttentionSpot {
	int Parse( byte[] data , int iOffset )
	{
		return iOffset;
	}
}
