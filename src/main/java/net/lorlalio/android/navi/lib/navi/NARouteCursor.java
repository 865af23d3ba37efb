/*
 * Holds a route position: the route-info index, the shape-point index and the current point.
 */
package net.lorlalio.android.navi.lib.navi;

public class NARouteCursor{

	public int routeInfoIndex;		// ルート情報索引
	public int	shapeIndex;			// 形状ポイント索引
	public NAGeoLocation point;					// 形状ポイント

	public NARouteCursor() {
		routeInfoIndex = 0;
		shapeIndex = 0;
		point = null;
	}

}
