/*
 * Base for items drawn over the map at one map position plus a second map position held in _mTx
 * and _mTy. ProceTransform shifts both by the given offset and converts them to screen coordinates
 * through IMapTransform. DrawContent and IsInsideClipArea read the converted draw position, which
 * stays 0, 0 until ProceTransform runs, so it must be called first after any move.
 */
package net.lorlalio.android.map.lib.maps;

import android.graphics.Rect;

import net.lorlalio.android.map.lib.maps.midp.Graphics;

public abstract class  MapDrawContent {
	private int _mTPosX;
	private int   _mTPosY;
	private long mlnContentKind = 0;
	public int miX = 0;
	public int miY = 0;
	public int _mTx = 0;
	public int _mTy = 0;
	private int miDrawPosX = 0;
	private int miDrawPosY = 0;
	
	public MapDrawContent(long lnContentKind, int iX, int iY){
		this.mlnContentKind = lnContentKind;
		this.miX = iX;
		this.miY = iY;
	}
	
	public MapDrawContent(long lnContentKind, int iX, int iY, int mTx, int mTy) {
		this.mlnContentKind = lnContentKind;
		this.miX = iX;
		this.miY = iY;
		this._mTx = mTx;
		this._mTy = mTy;
	}
	
	public abstract int DrawContent(MAPRVMCodeDrawer mapRVMCodeDrawer, Graphics g,
			Rect rcClip);
	
	public int get_mTPosX(){
		return _mTPosX;
	}
	
	public int get_mTPosY(){
		return _mTPosY;
	}

	public long getKind() {
		return this.mlnContentKind;
	}

	/**
	 * Returns the map y coordinate widened to long.
	 */
	public long getKey() {
		return this.miY;
	}

	protected int getDrawPosX() {
		return this.miDrawPosX;
	}

	protected int getDrawPosY() {
		return this.miDrawPosY;
	}

	public void ProceTransform(IMapTransform mapTransform, int iOffsetX,
			int iOffsetY) {
		int[] iScreenPos = mapTransform.posToScreen(this.miX + iOffsetX,
				this.miY + iOffsetY);
		this.miDrawPosX = iScreenPos[0];
		this.miDrawPosY = iScreenPos[1];
		int[] iconScreenPos = mapTransform.posToScreen(this._mTx + iOffsetX, this._mTy + iOffsetY);
		this._mTPosX = iconScreenPos[0];
		this._mTPosY = iconScreenPos[1];
	}

	public boolean IsInsideClipArea(Rect clipRect) {
		return clipRect.contains(this.miDrawPosX, this.miDrawPosY);
	}
}
