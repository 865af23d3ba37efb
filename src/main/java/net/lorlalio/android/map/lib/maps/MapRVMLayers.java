/*
 * Holds the layer drawing styles loaded from a raw resource and answers lookups by kind, layer
 * number and type. load reads a 4-byte header and a background colour. It then reads a count of
 * general layers, stored in a 768-slot table indexed by type and layer number, and a count of
 * layers kept in a list that getLayer scans first. loadLayer skips reloading when the same name
 * was loaded last, and getLayer needs a completed load before it is called.
 */
package net.lorlalio.android.map.lib.maps;

import android.content.Context;
import android.graphics.Color;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MapRVMLayers {
	/**
	 * Replaced by the colour read in load.
	 */
	int backColor = 0xfffcf5;
	private MapRVMLayer[] layerInfoA = null;
	private MapRVMLayer[] layerInfoO = null;

	private String prevLayerInfo = "";

	/**
	 * Looks first in the list for an exact match on kind, number and type, then in the table slot
	 * for type and number, which ignores kind; layer 61 gives null for scales 500 to 3600
	 * inclusive.
	 */
	MapRVMLayer getLayer(char mapkind, int layerNo, int type, int currentScale) {

		if (layerNo == 61 && (500 <= currentScale && currentScale <= 3600))
			return null;

		for (int i = 0; i < layerInfoO.length; ++i) {
			MapRVMLayer layer = layerInfoO[i];
			if (layer != null && layer.mapKind == mapkind && 
					layer.layerNo == layerNo && layer.getType() == type) {
				return layer;
			}
		}
		if (1 <= type && type <= 3) {
			// e.g. type 2 and layer 40 give 256 + 40 = 296.
			int idx = (type - 1) * 256 + (layerNo & 0xff);
			
			// レイヤー26が未定義の場合はレイヤー15の設定で代用する
			if (layerNo == 26 && layerInfoA[idx] == null){
				// Slot 15 is the face entry of layer 15, because face slots start at 0.
				return layerInfoA[15];
			} else {
				return layerInfoA[idx];
			}
		} else {
			// For types outside 1 to 3, layer 26 still gets layer 15's face style and every other
			// layer gets null.
			if (layerNo == 26){
				return layerInfoA[15];
			} else {
				return null;
			}
		}
	}

	void loadLayer(Context context, String layerName, int layerResId) {
		if (!layerName.equals(prevLayerInfo)) { // 同じ描画スタイルの場合は読み込まない
			try {
				// The name is recorded before reading, so a failed read is not retried for the
				// same name.
				prevLayerInfo = layerName;
				InputStream is = context.getResources().openRawResource(layerResId);
				
				if (is != null) {
					load(is);
					if (is != null)
						is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void load(InputStream is) {
		DataInputStream di = new DataInputStream(is);
		try {
			byte[] header = new byte[4];
			di.read(header);

			backColor = readColor(di);

			int numa = di.readShort();
			// Records with a type outside 1 to 3 are still read to advance the stream, but they
			// are dropped; a later record with the same type and number overwrites an earlier one.
			layerInfoA = new MapRVMLayer[256 * 3];
			for (int i = 0; i < numa; ++i) {
				MapRVMLayer l = new MapRVMLayer(di);
				int type = l.getType();
				if (1 <= type && type <= 3) {
					int idx = (type - 1) * 256 + (l.layerNo & 0xff);
					layerInfoA[idx] = l;
				}
			}
			int numo = di.readShort();
			layerInfoO = new MapRVMLayer[numo];
			for (int i = 0; i < numo; ++i) {
				layerInfoO[i] = new MapRVMLayer(di);
			}

		} catch (Exception ex) {
			// Tables built before the exception stay in place.
			ex.printStackTrace();
		}
	}

	/**
	 * Reads red, green and blue bytes; Color.rgb packs them as an opaque colour, e.g. 0x10, 0x20,
	 * 0x30 give 0xFF102030.
	 */
	static int readColor(DataInputStream di) throws IOException {
		int r = (di.readByte() & 0xff);
		int g = (di.readByte() & 0xff);
		int b = (di.readByte() & 0xff);
		int color = Color.rgb(r, g, b);
		return color;
	}

}
