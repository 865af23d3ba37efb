/*
 * Parses one layer's drawing style from a binary stream: a layer number byte, a kind character,
 * and a flags byte whose low four bits pick face, line or text attributes and whose top bit marks
 * the layer visible. The matching nested attribute class then reads the rest of the record from
 * the same stream, using MapRVMLayers.readColor for each three-byte colour, so the stream must sit
 * at the start of a record. traceOut writes the parsed attributes to the log.
 */
package net.lorlalio.android.map.lib.maps;

import java.io.DataInputStream;
import java.io.IOException;

import net.lorlalio.android.map.lib.utils.LogCat;

public class MapRVMLayer {
	int layerNo = 0;
	char mapKind = 'z';

	private byte flags = 0;
	static final int FACE = 1;
	static final int LINE = 2;
	static final int TEXT = 3;

	DrawAttr attr = null;

	MapRVMLayer() {
	}

	/**
	 * Fields are read in stream order; when the type nibble is not 1 to 3, no attribute bytes are
	 * read and attr stays null.
	 */
	MapRVMLayer(DataInputStream di) throws IOException {
		// Masked so layer numbers 128 to 255 stay positive instead of being sign-extended.
		layerNo = (di.readByte() & 0xff);

		mapKind = (char) di.readByte();
		flags = di.readByte();
		switch (getType()) {
		case FACE:
			attr = new DrawAttrFace(di);
			break;
		case LINE:
			attr = new DrawAttrLine(di);
			break;
		case TEXT:
			attr = new DrawAttrText(di);
			break;
		}
	}

	void traceOut() {
		attr.traceOut();
	}

	int getType() {
		// Low nibble of flags, e.g. flags 0x82 gives 2, which is LINE.
		return flags & 0x0f;
	}

	boolean isVisible() {
		// A byte with bit 7 set is negative, so 0x82 is visible and 0x02 is not.
		return flags < 0;
	}

	class DrawAttr {
		protected void traceOut() { // デバッグ用のログ出力
		}
	}

	class DrawAttrFace extends DrawAttr {
		private byte flags;
		int foreColor;
		int backColor;
		byte frameStyle;
		byte frameWidth;
		int frameColor;

		/**
		 * Record layout is a flag byte, two RGB colours, style and width bytes, and a frame
		 * colour: 11 bytes in total.
		 */
		DrawAttrFace(DataInputStream di) throws IOException {
			flags = di.readByte();
			foreColor = MapRVMLayers.readColor(di);
			backColor = MapRVMLayers.readColor(di);
			frameStyle = di.readByte();
			frameWidth = di.readByte();
			frameColor = MapRVMLayers.readColor(di);
		}

		boolean withShadow() {
			return (flags & 0x80) != 0;
		}

		boolean withFrame() {
			return (flags & 0x40) != 0;
		}

		int getStyle() {
			// Low nibble of this record's own flag byte, separate from the layer flags.
			return flags & 0x0f;
		}

		protected void traceOut() { // デバッグ用のログ出力
			LogCat.println(",F:" + withShadow() + "," + withFrame() + ","
					+ getStyle() + "," + foreColor + "," + backColor + ","
					+ frameStyle + "," + frameWidth + "," + frameColor);
		}

	}

	class DrawAttrLine extends DrawAttr {
		private byte flag0;
		byte width0;
		int lineColor0;
		public byte flag1;
		byte width1;
		int lineColor1;

		/**
		 * Two pens of 5 bytes each (flag, width, RGB colour), read in order.
		 */
		DrawAttrLine(DataInputStream di) throws IOException {
			flag0 = di.readByte();
			width0 = di.readByte();
			lineColor0 = MapRVMLayers.readColor(di);
			flag1 = di.readByte();
			width1 = di.readByte();
			lineColor1 = MapRVMLayers.readColor(di);
		}

		int getType0() {
			// The byte is masked before shifting so that 0xA3 gives type 10, not a negative value;
			// getStyle0 gives 3 for the same byte.
			return (flag0 & 0xff) >> 4;
		}

		int getType1() {
			return (flag1 & 0xff) >> 4;
		}

		int getStyle0() {
			return flag0 & 0x0f;
		}

		int getStyle1() {
			return flag1 & 0x0f;
		}

		/**
		 * Only the second pen is logged.
		 */
		protected void traceOut() { // デバッグ用のログ出力
			LogCat.println("," + getType1() + "," + getStyle1() + "," + width1
					+ "," + lineColor1);
		}

	}

	class DrawAttrText extends DrawAttr {
		byte drawMethod;
		int decoration;
		int backColor;
		int frameColor;
		int textColor;
		int textFrameColor;
		int iFontSize;

		/**
		 * Reads 18 bytes: size, method, a 4-byte decoration and four colours; the size byte is
		 * stored last, masked to 0 to 255.
		 */
		DrawAttrText(DataInputStream di) throws IOException {
			int size = di.readByte();
			drawMethod = di.readByte();
			decoration = di.readInt();
			backColor = MapRVMLayers.readColor(di);
			frameColor = MapRVMLayers.readColor(di);
			textColor = MapRVMLayers.readColor(di);
			textFrameColor = MapRVMLayers.readColor(di);
			iFontSize = size & 0xff;

		}

		protected void traceOut() { // デバッグ用のログ出力
			LogCat.println(",T:" + iFontSize + "," + drawMethod + ","
					+ decoration + "," + backColor + "," + frameColor + ","
					+ textColor + "," + textFrameColor);
		}
	}

}
