/*
 * Holds an indexed list of int tables, where each table's index is its insertion order.
 */
package net.lorlalio.android.navi.lib.navi;

import java.util.Vector;

class GuidePallette {
	
	Vector<int[]> pallette = new Vector<int[]>();
	int[] table;
	
	void addTable(int[] table) {
		pallette.addElement(table);
	}
	
	void clearPallette() {
		pallette.clear();
	}
	
	int[] getTable(int id) {
		// An id outside 0..size-1 makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
		return pallette.elementAt(id);
	}
	
}
