package net.lorlalio.android.map.lib.maps;

import android.graphics.Bitmap;

/**
 * Mark 的基本功能集
 */
public interface MarkFunc {

	/**
	 * 坐标转换
	 * 
	 * @param wLongitude
	 * @param wLatitude
	 * @return [x,y]
	 */
	int[] posToScreen(int wLongitude, int wLatitude);

	/**
	 * 坐标转换
	 * @param x
	 * @param y
	 * @return [longitude,latitude]
	 */
	int[] screenToPos(int x, int y);

	/**
	 * 取得地图的一个区块图像
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	Bitmap getScreenImage(int x, int y, int width, int height);

}
