/*
 * Holds one route's time, distance and feature code for one page.
 */
package net.lorlalio.india.navi.navigation;

class RoutesDetailInfo{
	public int time;
	public int distance;
	public int feature;
}
