/*
 * Draws one cell of an ImagePart grid through Graphics.drawClipImage2. A cell index becomes a
 * column (index % columns) and a row (index / columns), and then a source rectangle of cell size.
 * The scaled variant draws from a scaled copy of the whole bitmap and scales the source rectangle
 * to match.
 */
package net.lorlalio.android.map.lib.maps;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import net.lorlalio.android.map.lib.maps.midp.Graphics;

public class MltImage {
	private ImagePart imagePart;
	private Bitmap mbitmap;
	Matrix matrix;

	public MltImage(ImagePart imagePart) {
		this.imagePart = imagePart;
	}

	public void draw(Graphics graphics, int x, int y, int partIdx) {
		if (imagePart == null)
			return;
		int sizeCnt = imagePart.getPartWCnt() * imagePart.getPartHCnt();
		if (partIdx > sizeCnt)
			return;

		// Example: 4 columns of 32x32 cells, index 6 gives column 2, row 1, so sX 64, sY 32.
		int sX = (partIdx % imagePart.getPartWCnt()) * imagePart.getPart_w();
		int sY = (partIdx / imagePart.getPartWCnt()) * imagePart.getPart_h();

		graphics.drawClipImage2(imagePart.getBitmap(), x, y, sX, sY,
				imagePart.getPart_w(), imagePart.getPart_h());
	}

	public void draw(Graphics graphics, int x, int y, int partIdx, float scale) {
		if (imagePart == null)
			return;
		int sizeCnt = imagePart.getPartWCnt() * imagePart.getPartHCnt();
		if (partIdx > sizeCnt)
			return;

		int sX = (partIdx % imagePart.getPartWCnt()) * imagePart.getPart_w();
		int sY = (partIdx / imagePart.getPartWCnt()) * imagePart.getPart_h();

		// The scaled copy is made on the first call with that call's scale and reused by later
		// calls whatever scale they pass.
		if (mbitmap == null || matrix == null) {
			matrix = new Matrix();
			matrix.postScale(scale, scale);
			mbitmap = Bitmap.createBitmap(imagePart.getBitmap(), 0, 0,
					imagePart.getBitmap().getWidth(), imagePart.getBitmap()
							.getHeight(), matrix, true);
		}
		
		// The source rectangle is scaled and truncated: scale 1.5 turns sX 64 into 96.
		graphics.drawClipImage2(mbitmap, x, y, (int) (sX * scale), (int) (sY * scale),
				(int) (imagePart.getPart_w() * scale),
				(int) (imagePart.getPart_h() * scale));
	}

	public ImagePart getImagePart() {
		return imagePart;
	}
}
