/*
 * Walks a Vector of maneuver nodes with a single integer cursor. nextNode and prevNode move the
 * cursor by one and return the node there. firstNode, lastNode and nodeAt read without moving it.
 * The bit-mask filter constants are combinations of the single-kind flags below.
 */
package net.lorlalio.android.navi.lib.navi;

import java.util.Vector;

public class NAManeuverBrowser 
{
	/**
	 * 0xFFFFFFFF is -1 as an int, so every filter bit is set.
	 */
	public static final int 	MANEUVER_FILTER_ALL_MODE				= 0xFFFFFFFF;
	public static final int 	MANEUVER_FILTER_NORMAL_CROSS			= 0x00000001;
	public static final int 	MANEUVER_FILTER_STAIGHT_CROSS			= 0x00000002;
	/**
	 * 0x00100803 = NORMAL_CROSS (0x1) | STAIGHT_CROSS (0x2) | HIGHWAY_INOUT (0x800) | ROUTE_POINT
	 * (0x100000).
	 */
	public static final int 	MANEUVER_FILTER_NORMAL_MODE				= 0x00100803;
	public static final int 	MANEUVER_FILTER_HIGHWAY_JCT				= 0x00000100;
	public static final int 	MANEUVER_FILTER_HIGHWAY_IC				= 0x00000200;
	public static final int 	MANEUVER_FILTER_HIGHWAY_SAPA			= 0x00000400;
	public static final int 	MANEUVER_FILTER_HIGHWAY_INOUT			= 0x00000800;
	/**
	 * 0x00100F00 = JCT (0x100) | IC (0x200) | SAPA (0x400) | INOUT (0x800) | ROUTE_POINT
	 * (0x100000).
	 */
	public static final int 	MANEUVER_FILTER_HIGHWAY_MODE			= 0x00100F00;
	public static final int 	MANEUVER_FILTER_ROUTE_POINT				= 0x00100000;
	
	/**
	 * Cursor index, starting from 0
	 */
	private int nodeIndex                   = 0;
	
	private Vector<NAManeuverNode> nodes = new Vector<NAManeuverNode>();
	
	/**
	 * Replaces the vector but keeps nodeIndex, so the cursor may now point past the new end.
	 */
	public void setNodes(Vector<NAManeuverNode> nodes) {
		this.nodes = nodes;
	}
	
	/**
	 * Vector.firstElement throws NoSuchElementException on an empty vector instead of returning
	 * null.
	 */
	public NAManeuverNode firstNode() {
		return nodes.firstElement();
	}
	
	public NAManeuverNode nextNode() {
		NAManeuverNode node = null;
		// Stops at the last index without moving. For example, with 3 nodes and the cursor at 2, 2
		// >= 2 and the method returns null.
		if (this.nodeIndex >= (this.nodes.size() - 1)) {
			return null;
		}
		
		this.nodeIndex++;
		node = this.nodes.get(this.nodeIndex);
		return node;
	}
	
	public NAManeuverNode prevNode() {
		NAManeuverNode node = null;
		// At index 0 the cursor stays put and the method returns null.
		if (this.nodeIndex <= 0) {
			return null;
		}
		
		this.nodeIndex--;
		node = this.nodes.get(this.nodeIndex);
		
		return node;
	}
	
	public NAManeuverNode lastNode() {
		return this.nodes.lastElement();
	}
	
	/**
	 * Returns null when setCursor has left the cursor out of range, because nodeAt checks the
	 * bounds.
	 */
	public NAManeuverNode currentNode() {
		return this.nodeAt(this.nodeIndex);
	}
	
	/**
	 * @param index index starting from 0
	 * @return NAManeuverNode, or null when out of range
	 */
	public NAManeuverNode nodeAt(int index) {
		if (this.nodes.size() < 0 || index >= this.nodes.size() || index < 0) {
			return null;
		}
		return this.nodes.elementAt(index);
	}
	
	public void resetCursor() {
		this.nodeIndex = 0;
	}
	
	public int currentCursor() {
		return this.nodeIndex;
	}
	
	/**
	 * Accepts any value, including negatives, and always reports true.
	 */
	public boolean setCursor(int cursor) {
		this.nodeIndex = cursor;
		return true;
	}
	
	public int maneuverCount(){
		// Returns 0 when the vector is null rather than throwing.
		int count = nodes != null?nodes.size():0;
		return count;
	}
	
	public Vector<NAManeuverNode> allNodes(){
		return nodes;
	}
	
	public NAManeuverNode matchNode(NAGeoLocation point, long dist){
		return null;
	}
	
	public long matchNodeIndex(NAGeoLocation point, long dist){
		return 0;
	}

	public void setNode(int i, NAManeuverNode node) {
		if (this.nodes != null) {
			// Vector.set throws ArrayIndexOutOfBoundsException when i is outside 0..size-1.
			nodes.set(i, node);
		}
		
	}
}
