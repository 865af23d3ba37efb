/*
 * Keeps the map drawing bitmaps in static fields: a compass base, a north marker and four symbol
 * sheets, each wrapped as an MltImage cut into equal cells. initImages must run first, because it
 * creates the single instance and stores the Context that image decoding relies on, and
 * appLoadBytes also uses that instance. appLoadBytes reads files from the class path under
 * /assets/map/. clear drops the bitmap references.
 */
package net.lorlalio.android.map.lib.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import net.lorlalio.android.map.R;
import net.lorlalio.android.map.lib.utils.CommonUtils;

public class MapRes {
	private static MapRes theObj;

	static Bitmap compassBase;

	static Bitmap compassNorth;

	static MltImage[] symbols;

	/**
	 * Taken from the compass base size, and left unchanged when that image fails to decode.
	 */
	static int img_commpass_part_w, img_commpass_part_h; // 幅・高さ
	/**
	 * Overwritten on each pass of the symbol loop, so afterwards it holds the cell size of the
	 * last sheet that decoded.
	 */
	static int part_w;
	static int part_h;

	private static Context context;

	private MapRes() {
	}

	private Bitmap loadArcImage(int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				resId);
		return bitmap;
	}

	static void initImages(Context cc) {
		theObj = new MapRes();
		context = cc;
		compassBase = theObj.loadArcImage(R.drawable.map_ap_compass_base);
		compassNorth = theObj.loadArcImage(R.drawable.map_ap_north);

		if (compassBase != null) {
			img_commpass_part_w = compassBase.getWidth();
			img_commpass_part_h = compassBase.getHeight();
		}

		symbols = new MltImage[4];

		Bitmap sym;
		for (int i = 0; i < 4; ++i) {
			sym = null;
			switch (i) {
			case 0:
				sym = theObj.loadArcImage(R.drawable.map_ap_symbol_1);
				break;
			case 1:
				sym = theObj.loadArcImage(R.drawable.map_ap_symbol_2);
				break;
			case 2:
				sym = theObj.loadArcImage(R.drawable.map_ap_symbol_3);
				break;
			case 3:
				sym = theObj.loadArcImage(R.drawable.map_ap_symbol_4);
				break;
			}

			// A sheet that fails to decode leaves its slot null.
			if (sym != null) {
				// Sheets 2 and 4 are cut into 8 columns by 9 rows, sheets 1 and 3 into 10 by 5;
				// e.g. a 400 by 90 pixel sheet 1 gives 40 by 18 pixel cells.
				if (i != 0 && i != 2) {
					part_w = sym.getWidth() / 8;
					part_h = sym.getHeight() / 9;
				} else {
					part_w = sym.getWidth() / 10;
					part_h = sym.getHeight() / 5;
				}
				symbols[i] = new MltImage(
						new ImagePart(sym, part_w, part_h));
			}
		}
	}

	private InputStream appLoadStream(String fileName) {
		return getClass().getResourceAsStream("/assets/map/" + fileName);
	}

	/**
	 * Exceptions are printed and null is returned.
	 */
	static byte[] appLoadBytes(String string) {
		byte[] data = null;
		try {
			data = CommonUtils.readBtyeStream(theObj.appLoadStream(string), -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * The stored Context and compass sizes stay set.
	 */
	public static void clear() {
		if (symbols != null) {
			for (int i = 0; i < symbols.length; i++)
				symbols[i] = null;
		}
		symbols = null;
		compassBase = null;
		compassNorth = null;
	}

	/**
	 * @return 戻り値 symbols
	 */
	public static MltImage[] getImages() {
		return symbols;
	}
}
