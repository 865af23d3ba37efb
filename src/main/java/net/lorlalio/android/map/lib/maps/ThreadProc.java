/*
 * Package-private callback type with a single no-argument run method.
 */
package net.lorlalio.android.map.lib.maps;

interface ThreadProc
{
	void run();
}
