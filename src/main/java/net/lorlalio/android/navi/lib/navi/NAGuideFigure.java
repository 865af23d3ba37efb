/*
 * Wraps one set of guide images (a Bitmap array) with its kind and two flags: whether the bitmaps
 * may be recycled and whether they belong to a map view. Package code fills it through the
 * package-private setters. Outside code reads the bitmaps through figureData(), which hands them
 * out once per setFigureData call.
 */
package net.lorlalio.android.navi.lib.navi;

import android.graphics.Bitmap;

public class NAGuideFigure 
{
	private boolean mCanDoRecycle;
	
	public static final short	FIGURE_KIND_CROSS_FIGURE		= 0x0001;
	public static final short	FIGURE_KIND_CROSS_VECTOR_MAP	= 0x0002;
	public static final short	FIGURE_KIND_DIR_BOARD_FIGURE	= 0x0003;
	public static final short	FIGURE_KIND_ETC_FIGURE			= 0x0004;
	
	/**
	 * Stays -1, which matches none of the FIGURE_KIND constants, until setFigureKind is called.
	 */
	private int figureKind = -1;
	private Bitmap[] figureData = null;
	/**
	 * Set by setFigureData and cleared by figureData(). The array itself stays referenced after it
	 * has been handed out.
	 */
	private boolean newBitmap = false;
	private boolean mapKind = false;

	public boolean isMapKind() {
		return mapKind;
	}

	public void setMapKind(boolean mapKind) {
		this.mapKind = mapKind;
	}

	public void setCanBeRecycle(boolean canBeRecycle) {
		mCanDoRecycle = canBeRecycle;
	}
	
	public boolean canBeRecycle() {
		return mCanDoRecycle;
	}
	
	void setFigureKind(int figureKind) {
		this.figureKind = figureKind;
	}
	
	void setFigureData(Bitmap[] figureData) {
		this.newBitmap  = true;
		this.figureData = figureData;
	}
	
	public int figureKind() {
		return this.figureKind;
	}
	
	/**
	 * Returns the figure data only once after it was set; later calls return null.
	 * @return
	 */
	public Bitmap[] figureData() {
		Bitmap[] newBitmapData = null;
		if (this.newBitmap) {
			this.newBitmap = false;
			newBitmapData = this.figureData;
		}
		
		return newBitmapData;
	}
}
