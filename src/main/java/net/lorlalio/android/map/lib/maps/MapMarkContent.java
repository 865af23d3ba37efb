/*
 * Map mark of kind 1 that draws symbol misid at its transformed screen position through
 * drawSymbolsParts, passing 0 as the last argument, and always returns 0.
 */
package net.lorlalio.android.map.lib.maps;

import android.graphics.Rect;

import net.lorlalio.android.map.lib.maps.midp.Graphics;

public class MapMarkContent extends MapDrawContent {

	public int misid = 0;
	private static final long CONTENT_KIND_MARK = 0x00000001;

	public MapMarkContent(int iX, int iY, int isid) {

		super(CONTENT_KIND_MARK, iX, iY);
		this.misid = isid;
	}

	@Override
	public int DrawContent(MAPRVMCodeDrawer mapRVMCodeDrawer, Graphics g,
			Rect rcClip) {
		mapRVMCodeDrawer.drawSymbolsParts(g,
				this.getDrawPosX(), this.getDrawPosY(),
				this.misid, 0);
		return 0;

	}

}
