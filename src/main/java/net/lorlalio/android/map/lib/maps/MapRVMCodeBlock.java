/*
 * Decodes one binary map block into per-layer drawing data and can write a block header and
 * sections back out. NReadBlockData reads a little-endian index of layers and passes each layer's
 * code bytes to NReaddecodeBlockRVMCode. That method sends them to a polyline or polygon decoder,
 * or stores them raw as text or symbol data. Every decoded layer goes into maps keyed by layer
 * index (allPoints, cutline, heights, allChars, allSymbols). The decoders hand results back
 * through shared instance fields, so one instance must not decode two blocks at the same time.
 */
package net.lorlalio.android.map.lib.maps;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A reader fills the fields through NReadBlockData, and callers then read the layer maps directly;
 * clean releases some of them afterwards.
 */
public class MapRVMCodeBlock {

	public int mBlockSize = 0;
	public String key;

	// バイト配列からshortにコンバートのための変数
	byte[] arr2 = new byte[2];

	public byte[] coordinate_xdata = new byte[4];
	public byte[] coordinate_ydata = new byte[4];

	// header
	byte map_category;
	/**
	 * Header tile identifiers; writeBlockData writes each one as a 4-byte big-endian int.
	 */
	int map_id_x;
	int map_id_y;
	/**
	 * When nonzero after the index is read, addBackLayer inserts a synthetic polygon layer at
	 * index 0 and stores this value in that layer's size slot.
	 */
	byte map_backLayer;
	byte map_flag;

	/**
	 * Optional string resource; when null, encodeBlockStringResource writes no string block.
	 */
	char[] res_charblob;

	/*
	 * idxdata holds five shorts per layer.
	 */
	int num_idx;
	/**
	 * Slot layout per layer: [0] size byte, [1] shape code from getShape, [2] layer index, [3]
	 * never set by the reader so it stays 0, [4] the 5-bit ct field from the flags word.
	 */
	short[] idxdata;
	/**
	 * Raw 5-bit type code of each layer, in the same order as idxdata entries.
	 */
	short[] types;
	short indext;
	short penUpCount = 0;

	/**
	 * Layer index to a list of shapes; each shape is a byte[n][2] array of (x, y) byte pairs.
	 */
	Map<Integer, List<byte[][]>> allPoints = new HashMap<Integer, List<byte[][]>>();

	/**
	 * Parallel to allPoints for polygon layers: one entry per shape, null when the layer type
	 * carries no cut data.
	 */
	Map<Integer, List<byte[]>> cutline = new HashMap<Integer, List<byte[]>>();

	/**
	 * Raw, undecoded code bytes for text (types 7-10); allSymbols does the same for types 11-13.
	 */
	Map<Integer, byte[]> allChars = new HashMap<Integer, byte[]>();
	Map<Integer, byte[]> allSymbols = new HashMap<Integer, byte[]>();

	/**
	 * Scratch outputs: each decoder replaces these with fresh lists, and NReaddecodeBlockRVMCode
	 * stores them in the maps right after the call returns.
	 */
	List<byte[][]> pointsList;
	List<byte[]> cutpointsList;

	byte[][] pointsArray;
	byte[] p_bytes;
	byte[] point;
	byte[] cutpoints;
	byte bit;
	short shapeFlag, drawFLag, penUpFLag;
	short byte16;
	/**
	 * Running previous point; every delta-coded point is added to these and then becomes the new
	 * previous point.
	 */
	short lastX, lastY;
	int flag;
	int aBit;
	int byteNum;
	int pointNum;

	/**
	 * Layer index to one height entry per polygon; an entry is null when the polygon carried no
	 * height.
	 */
	Map<Integer, List<short[]>> heights = new HashMap<Integer, List<short[]>>();
	/* 高さのデータ */
	List<short[]> heightList;
	short[] heightValues = null;

	/**
	 * Holds the code bytes of the most recently read layer, or null if that layer's type was not
	 * recognised; encodeBlockRVMCode writes whatever is here.
	 */
	byte[] rvmcode = null;

	/**
	 * Section tags for writeBlockData; the terminator byte closes the block.
	 */
	private final byte BLOCK_TERMINATOR = 0x00;// 結束符
	private final byte BLOCK_STRING_RESOURCE = 0x10;// 文本资源块
	private final byte BLOCK_INDEX = 0x01;// 索引块
	private final byte BLOCK_RVMCODE = 0x02;// RVMコードブロック

	MapRVMCodeBlock() {
	}

	// Read
	void NReadBlockData(DataInputStream _di) throws Exception {

		// The stream must be positioned at the index: a 2-byte count, 2 more bytes, then for each
		// layer a size byte, a type byte, a 2-byte flags word and that layer's code bytes.
		int idx = 0;
		_di.read(arr2);
		// getShort reverses the bytes, so the count is little-endian: bytes 0x03 0x00 give 3
		// layers.
		num_idx = getShort(arr2);
		
		idxdata = new short[num_idx * 5];
		types = new short[num_idx];
		
		// These two bytes are read only to move past them; arr2 is overwritten before they are
		// used.
		_di.read(arr2);
		for (int i = 0; i < num_idx; i++) {
			// If the size byte cannot be read, the loop stops early while num_idx keeps the
			// declared count, so later entries stay zero.
			try{
			idxdata[idx + 0] = (short) (_di.readByte() & 0xff);// SIZEを読み出す
			}catch (Exception e) {
				break;
			}
			bit = _di.readByte();// タイプを読み出す
			// Low 3 bits times 2 give tpsize and the upper 5 bits give the type; for example 0x1C
			// gives tpsize 8 and type 3.
			int tpsize = (bit & 0x07) * 2;
			int tp = (bit >> 3) & 0x1f;
			idxdata[idx + 1] = getShape(tp);
			types[i] = (short) tp;
			_di.read(arr2, 0, 2);// FLAGS/NPOINTSを読み出す
			byte16 = getShort(arr2);
			// The low 10 bits count 2-byte units. For bytes 0x05 0x84 the word is 0x8405: size
			// 5*2=10 bytes, bit 10 set, and the masked top five bits give ct 16. The masks remove
			// the sign bits that the right shift of a negative short copies in.
			int size = (byte16 & 0x03ff) * 2;
			byte16 = (short) (byte16 >> 10);
			int drawFLag = (int) (byte16 & 0x0001);
			byte16 = (short) (byte16 >> 1);
			int ct = (int) (byte16 & 0x001f);
			idxdata[idx + 4] = (short) ct;
			// Stores the layer's position before any back layer is inserted; addBackLayer adds one
			// to it later.
			idxdata[idx + 2] = (short) i;
			// Must run before the next iteration, because it consumes exactly this layer's code
			// bytes from the shared stream.
			NReaddecodeBlockRVMCode(size, tp, i, tpsize, _di);
			idx += 5;
		}
		// Runs after all layers are read, so every index-keyed map can be shifted by one in a
		// single pass.
		if(map_backLayer != 0){
			addBackLayer();
		}
	}
	private void addBackLayer(){
		//idx data
		short[] newidx = new short[idxdata.length+5];
		// Synthetic entry: size slot takes map_backLayer, shape 1, layer index 0, ct 31.
		newidx[0] = map_backLayer;
		newidx[1] = 1;  //backLayer shape = polygon
		newidx[2] = 0;  //index = 0
		newidx[3] = 0;
		newidx[4] = 31;
		
		// Copies each old entry five slots later and adds one to its layer-index slot (position 2
		// of each group), so entry k becomes entry k+1.
		for(int id = 5;id < newidx.length;id++){
			if(id%5==2)
				newidx[id] = (short)(idxdata[id-5]+1);
			else
				newidx[id] = idxdata[id-5];
		}
		idxdata =null;
		idxdata = newidx;
		num_idx++;
		//types
		int newtypesize = types.length +1;
		short[] type = new short[newtypesize];
		// Type 3 marks the inserted layer as a polygon without cut data.
		type[0] = 0x03;
		for(int idx = 1;idx < newtypesize;idx++){
			type[idx] = types[idx-1];
		}
		types = null;
		types = type;
		
		//points
		HashMap<Integer,List<byte[][]>>newpoints = new HashMap<Integer,List<byte[][]>>();
		// Builds a new map rather than rekeying in place, so a shifted key can never overwrite a
		// key that has not been moved yet; the same pattern is used for every map below.
		if(allPoints.size()>0){
			Set<Integer> key = allPoints.keySet();
			Iterator<Integer> iterator = key.iterator();
			while (iterator.hasNext()) {
				int num = (iterator.next()+1);
				newpoints.put(num,allPoints.get(num-1));
			}
		}
		List<byte[][]> tmp = new ArrayList<byte[][]>();
		byte tmps[][] = null;
		// One shape with four points at the corners of the 0..0xff byte square; cutline and
		// heights get no entry for layer 0.
		tmps = new byte[4][2];
		//screen coordinate
		tmps[0][0] = (byte)0;
		tmps[0][1] = (byte)(0xff);
		tmps[1][0] = (byte)(0xff);
		tmps[1][1] = (byte)(0xff);
		tmps[2][0] = (byte)(0xff);
		tmps[2][1] = (byte)(0x00);
		tmps[3][0] = (byte)(0x00);
		tmps[3][1] = (byte)(0x00);
		tmp.add(tmps);
		newpoints.put(0,tmp);
		allPoints.clear();
		allPoints = newpoints;
		
		//chars
		if(allChars.size()>0){
			HashMap<Integer,byte[]>newchars = new HashMap<Integer,byte[]>();
			Set<Integer> key = allChars.keySet();
			Iterator<Integer> iterator = key.iterator();
			while (iterator.hasNext()) {
				int num = (iterator.next()+1);
				newchars.put(num,allChars.get(num-1));
			}
			allChars.clear();
			allChars = newchars;
		}
		
		//cutline
		if(cutline.size()>0){
			HashMap<Integer,List<byte[]>>newcutline = new HashMap<Integer,List<byte[]>>();
			Set<Integer> key = cutline.keySet();
			Iterator<Integer> iterator = key.iterator();
			while (iterator.hasNext()) {
				int num = (iterator.next()+1);
				newcutline.put(num,cutline.get(num-1));
			}
			cutline.clear();
			cutline = newcutline;
		}
		
		//symbols
		if(allSymbols.size()>0){
			HashMap<Integer,byte[]>newsymbols = new HashMap<Integer,byte[]>();
			Set<Integer> key = allSymbols.keySet();
			Iterator<Integer> iterator = key.iterator();
			while (iterator.hasNext()) {
				int num = (iterator.next()+1);
				newsymbols.put(num,allSymbols.get(num-1));
			}
			allSymbols.clear();
			allSymbols = newsymbols;
		}
		
		//heights
		if(heights.size()>0){
			HashMap<Integer,List<short[]>>newheights = new HashMap<Integer,List<short[]>>();
			Set<Integer> key = heights.keySet();
			Iterator<Integer> iterator = key.iterator();
			while (iterator.hasNext()) {
				int num = (iterator.next()+1);
				newheights.put(num,heights.get(num-1));
			}
			heights.clear();
			heights = newheights;
		}
	}

	void NReaddecodeBlockRVMCode(int size, int tp, int ih, int tpsize, DataInputStream _di) throws Exception {
		// Reads the layer's code bytes in one call; size comes from the 10-bit field, so it is at
		// most 2046.
		rvmcode = new byte[size];
		_di.read(rvmcode);
		// Type 1 is a polyline; types 3 and 5 are polygons without and with cut data; types 4 and
		// 6 are the height variants; text and symbol types are stored undecoded.
		switch (tp) {
			case 7:
			case 8:
			case 9:
			case 10:
				allChars.put(ih, rvmcode);
				break;
			case 1:
				try {
					this.getPolylinePoints(rvmcode);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// A decoder exception is printed and swallowed, so whatever shapes were finished
				// before the failure are still stored for this layer.
				allPoints.put(ih, pointsList);
				break;
			case 3:
				try {
					this.getPolygonPoints(rvmcode, false);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				allPoints.put(ih, pointsList);
				// Type 3 decodes with isCut false, so this list holds a null for each polygon.
				cutline.put(ih, cutpointsList);
				break;
			case 4:
				try {
					getPolygonPoints_Height(rvmcode, false, tpsize);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				allPoints.put(ih, pointsList);
				cutline.put(ih, cutpointsList);
				heights.put(ih, heightList);
				break;
			case 11:
			case 12:
			case 13:
				allSymbols.put(ih, rvmcode);
				break;

			case 5:
				try {
					this.getPolygonPoints(rvmcode, true);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				allPoints.put(ih, pointsList);
				cutline.put(ih, cutpointsList);
				break;
			case 6:
				try {
					getPolygonPoints_Height(rvmcode, true, tpsize);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				allPoints.put(ih, pointsList);
				cutline.put(ih, cutpointsList);
				heights.put(ih, heightList);
				break;
			// Any other type, including type 2 whose shape code is 2, leaves no map entry and
			// clears rvmcode, so writeBlockData then skips the code section.
			default:
				rvmcode = null;
				break;
		}

	}

	/**
	 * Writes the header big-endian through DataOutputStream: category byte, two ints and a zero
	 * short. Then come the optional string, index and code sections, each with its tag, and the
	 * terminator.
	 */
	void writeBlockData(DataOutputStream dos) throws Exception {
		dos.writeByte(map_category);
		dos.writeInt(map_id_x);
		dos.writeInt(map_id_y);
		dos.writeShort(0);

		encodeBlockStringResource(dos);
		encodeBlockIndex(dos);
		encodeBlockRVMCode(dos);

		dos.writeByte(BLOCK_TERMINATOR);
	}

	// 文字列エンコード
	private void encodeBlockStringResource(DataOutputStream _dos) throws Exception {
		if (res_charblob != null) {
			_dos.writeByte(BLOCK_STRING_RESOURCE);
			// Fills the static MapRVMGlobal.ssb_bytes_64k buffer, so its contents are overwritten
			// on every call and it must hold at least res_charblob.length bytes.
			int count = charToByte(res_charblob, MapRVMGlobal.ssb_bytes_64k);
			// The length field is half the byte count: 10 chars give a short of 5 followed by 10
			// bytes.
			_dos.writeShort((short) (count / 2));
			_dos.write(MapRVMGlobal.ssb_bytes_64k, 0, count);
		}
	}

	private void encodeBlockIndex(DataOutputStream _dos) throws Exception {
		if (idxdata != null) {
			_dos.writeByte(BLOCK_INDEX);
			int numidx = (int) num_idx;
			// The layer count is written as one byte, so counts above 255 keep only their low 8
			// bits.
			_dos.writeByte((byte) numidx);
			int idx = 0;
			for (int i = 0; i < numidx; i++) {
				// Each record is size, shape and ct bytes, then the layer-index and slot-3 shorts;
				// this is not the layout NReadBlockData parses.
				_dos.writeByte((byte) idxdata[idx + 0]);
				_dos.writeByte((byte) idxdata[idx + 1]);// shape
				_dos.writeByte((byte) idxdata[idx + 4]);
				_dos.writeShort((short) idxdata[idx + 2]);// layer index
				_dos.writeShort((short) idxdata[idx + 3]);

				idx += 5;
			}
		}

	}

	private void encodeBlockRVMCode(DataOutputStream _dos) throws Exception {
		if (rvmcode != null) {
			_dos.writeByte(BLOCK_RVMCODE);
			// The length is cast to short, so code longer than 32767 bytes would be written as a
			// negative length.
			_dos.writeShort((short) rvmcode.length);
			_dos.write(rvmcode, 0, rvmcode.length);
		}
	}

	private int charToByte(char[] c, byte[] buf) {
		for (int nL = 0; nL < c.length; nL++) {
			// Keeps only the low 8 bits of each char; chars above 0xFF lose their high byte.
			buf[nL] = (byte) c[nL];
		}
		return c.length;
	}

	private short getShape(int _shape) {
		short _ret = 0;
		// Types 1-2 map to shape 2, types 3-6 to shape 1, types 7-13 and 28 to shape 3, and every
		// other type to 0.
		if (_shape==1||_shape==2){
			_ret = 2;
		}else if (3 <= _shape&&_shape <= 6){
			_ret = 1;
		} else if ((7 <= _shape && _shape <= 13)||_shape == 28){
			_ret = 3;
		}
		return _ret;
	}

	public int getInt(byte[] arr) {
		// Reversing before the big-endian ByteBuffer read makes both getters little-endian: {0x34,
		// 0x12} reads as 0x1234.
		ByteBuffer b = ByteBuffer.wrap(resort(arr));
		return b.getInt();
	}

	public short getShort(byte[] arr) {
		ByteBuffer b = ByteBuffer.wrap(resort(arr));
		return b.getShort();
	}

	public byte[] resort(byte[] arr) {
		// 配列の長さを取得
		int length = arr.length;
		// 逆順の配列を作成
		byte[] arrs = new byte[length];
		// データをコピー
		for (int i = (length - 1); i >= 0; i--) {
			// Element i goes to position length-1-i; the input array is left unchanged.
			arrs[length - i - 1] = arr[i];
		}
		return arrs;
	}

	/**
	 * Decodes a sequence of polygons until a zero count byte or end of data. Each polygon is a
	 * count byte, a header byte, coordinates, optional pen-up bytes and, when isCut is true, cut
	 * bytes. The results replace pointsList and cutpointsList.
	 */
	public void getPolygonPoints(byte[] buf, boolean isCut) throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(buf);
		DataInputStream di = new DataInputStream(in);
		// 点の情報格納用のリスト
		pointsList = null;
		pointsList = new ArrayList<byte[][]>();
		cutpointsList = null;
		cutpointsList = new ArrayList<byte[]>();
		while (true) {
			// read() returns 0-255 or -1 at end of data, so both end of data and a zero count stop
			// decoding.
			int pointNum = di.read();
			if (pointNum <= 0) {
				try {
					di.close();
					in.close();
				} catch (Exception ex) {

				}
				break;
			}
			pointsArray = null;
			pointsArray = new byte[pointNum][2];
			int indext = 0;
			// Header bits: bit 0 shape, bit 1 draw, bit 2 pen-up, bits 3-5 the coordinate
			// encoding. The sign extension from shifting a byte is removed by each mask.
			bit = di.readByte(); // 最初の一バイト
			shapeFlag = (short) (bit & 0x01);
			bit = (byte) (bit >> 1);
			drawFLag = (short) (bit & 0x01);
			bit = (byte) (bit >> 1);
			penUpFLag = (short) (bit & 0x01);
			bit = (byte) (bit >> 1);
			flag = bit & 0x07; // flag 3

			// Encoding 0: every point is a plain (x, y) byte pair, and the last one becomes the
			// previous point.
			if (flag == 0x00) {
				for (int i = 0; i < pointNum; i++) {
					point = new byte[2];
					point[0] = (byte) di.read();
					point[1] = (byte) di.read();
					pointsArray[indext] = point;
					indext++;
				}
				lastX = pointsArray[indext - 1][0];
				lastY = pointsArray[indext - 1][1];
			} else if (flag == 0x01) {
				// Encoding 1: one absolute point, then runs that each pick their own format until
				// the remaining count reaches zero.
				point = new byte[2];

				point[0] = (byte) di.read();

				point[1] = (byte) di.read();

				pointsArray[indext] = point;
				lastX = pointsArray[indext][0];
				lastY = pointsArray[indext][1];
				indext++;
				pointNum--;

				while (pointNum > 0) {
					bit = di.readByte(); // 一バイト
					// Run byte: the low 6 bits plus 1 give the point count (1-64) and the top 2
					// bits the format: 0 plain pairs, then 4-, 5- or 6-bit deltas.
					int nums = (int) (bit & 0x3F) + 1;
					bit = (byte) (bit >> 6);
					int flgs = bit & 0x03;
					pointNum -= nums;
					byte[] allPoints;
					switch (flgs) {
						case 0x00:
							for (int i = 0; i < nums; i++) {
								point = new byte[2];

								point[0] = (byte) di.read();

								point[1] = (byte) di.read();

								pointsArray[indext] = point;
								indext++;
							}
							lastX = pointsArray[indext - 1][0];
							lastY = pointsArray[indext - 1][1];
							break;
						case 0x01:
							p_bytes = null;
							p_bytes = new byte[nums];
							di.read(p_bytes);
							// With 4 bits per value, one byte holds one (dx, dy) pair, so nums
							// bytes hold nums*2 values.
							allPoints = BitOp.getAllPoints(p_bytes, nums * 2, 4);
							for (int i = 0; i < allPoints.length; i += 2) {
								point = new byte[2];
								// The delta is added to the previous coordinate and cast to byte,
								// so sums wrap within 8 bits.
								point[0] = (byte) (lastX + allPoints[i]);
								point[1] = (byte) (lastY + allPoints[i + 1]);
								pointsArray[indext] = point;
								lastX = pointsArray[indext][0];
								lastY = pointsArray[indext][1];
								indext++;

							}
							break;
						case 0x02:
							aBit = nums * 5 * 2;
							// The bit count is rounded up to whole bytes: 3 points at 5 bits give
							// 30 bits, so 4 bytes are read and 6 values decoded.
							byteNum = (aBit % 8) == 0 ? (aBit / 8) : (aBit / 8 + 1);
							p_bytes = null;
							p_bytes = new byte[byteNum];
							di.read(p_bytes);
							allPoints = BitOp.getAllPoints(p_bytes, (aBit / 5), 5);
							for (int i = 0; i < allPoints.length; i += 2) {
								point = new byte[2];
								point[0] = (byte) (lastX + allPoints[i]);
								point[1] = (byte) (lastY + allPoints[i + 1]);
								pointsArray[indext] = point;
								lastX = pointsArray[indext][0];
								lastY = pointsArray[indext][1];
								indext++;
							}
							break;
						case 0x03:
							aBit = nums * 6 * 2;
							byteNum = (aBit % 8) == 0 ? (aBit / 8) : (aBit / 8 + 1);
							p_bytes = null;
							p_bytes = new byte[byteNum];
							di.read(p_bytes);
							allPoints = BitOp.getAllPoints(p_bytes, (aBit / 6), 6);
							for (int i = 0; i < allPoints.length; i += 2) {
								point = new byte[2];
								point[0] = (byte) (lastX + allPoints[i]);
								point[1] = (byte) (lastY + allPoints[i + 1]);
								pointsArray[indext] = point;
								lastX = pointsArray[indext][0];
								lastY = pointsArray[indext][1];
								indext++;
							}
							break;
					}
				}
			} else if (flag == 0x02) {
				// Encoding 2: one absolute point, then all remaining points as 6-bit deltas with
				// no run bytes.
				point = new byte[2];

				point[0] = (byte) di.read();
				point[1] = (byte) di.read();

				pointsArray[indext] = point;
				lastX = pointsArray[indext][0];
				lastY = pointsArray[indext][1];
				indext++;
				pointNum--;
				aBit = pointNum * (6) * 2;
				byteNum = (aBit % 8) == 0 ? (aBit / 8) : (aBit / 8 + 1);

				p_bytes = null;
				p_bytes = new byte[byteNum];
				di.read(p_bytes);

				byte[] allPoints = BitOp.getAllPoints(p_bytes, (aBit / 6), 6);

				for (int i = 0; i < allPoints.length; i += 2) {
					point = new byte[2];
					point[0] = (byte) (lastX + allPoints[i]);
					point[1] = (byte) (lastY + allPoints[i + 1]);
					pointsArray[indext] = point;
					lastX = pointsArray[indext][0];
					lastY = pointsArray[indext][1];
					indext++;

				}

			} else if (flag == 0x03) {
				point = new byte[2];

				point[0] = (byte) di.read();
				point[1] = (byte) di.read();

				pointsArray[indext] = point;
				lastX = pointsArray[indext][0];
				lastY = pointsArray[indext][1];
				indext++;
				pointNum--;
				// Encoding 3 is the same as encoding 2 but with 5-bit deltas.
				aBit = pointNum * (5) * 2;
				byteNum = (aBit % 8) == 0 ? (aBit / 8) : (aBit / 8 + 1);
				p_bytes = null;
				p_bytes = new byte[byteNum];
				di.read(p_bytes);
				byte[] allPoints = BitOp.getAllPoints(p_bytes, (aBit / 5), 5);

				for (int i = 0; i < allPoints.length; i += 2) {
					point = new byte[2];
					point[0] = (byte) (lastX + allPoints[i]);
					point[1] = (byte) (lastY + allPoints[i + 1]);
					pointsArray[indext] = point;
					lastX = pointsArray[indext][0];
					lastY = pointsArray[indext][1];
					indext++;

				}

			} else if (flag == 0x04) {
				point = new byte[2];

				point[0] = (byte) di.read();
				point[1] = (byte) di.read();

				pointsArray[indext] = point;
				lastX = pointsArray[indext][0];
				lastY = pointsArray[indext][1];
				indext++;
				pointNum--;
				// Encoding 4 uses 4-bit deltas: with 5 points, the 4 remaining need 32 bits, so 4
				// bytes are read and 8 values decoded.
				aBit = pointNum * (4) * 2;
				byteNum = (aBit % 8) == 0 ? (aBit / 8) : (aBit / 8 + 1);
				p_bytes = null;
				p_bytes = new byte[byteNum];
				di.read(p_bytes);
				byte[] allPoints = BitOp.getAllPoints(p_bytes, (aBit / 4), 4);

				for (int i = 0; i < allPoints.length; i += 2) {
					point = new byte[2];
					point[0] = (byte) (lastX + allPoints[i]);
					point[1] = (byte) (lastY + allPoints[i + 1]);
					pointsArray[indext] = point;
					lastX = pointsArray[indext][0];
					lastY = pointsArray[indext][1];
					indext++;

				}

			}

			// Pen-up data is a count byte followed by that many bytes.
			if (penUpFLag == 1) {
				penUpCount = (short) (di.read() & 0XFF);
				// pen-up data is skipped
				for (int i = 0; i < penUpCount; i++) {
					di.read();
				}

			}

			if (isCut) {
				// Cut data is a count byte followed by count (x, y) byte pairs kept raw; 3 gives 6
				// bytes.
				int cutcount = di.read() & 0XFF;
				cutpoints = new byte[cutcount * 2];

				for (int i = 0; i < cutcount * 2; i++) {
					cutpoints[i] = di.readByte();
				}

			} else {
				cutpoints = null;
			}
			// Both lists grow together, so a polygon and its cut data share the same list index.
			pointsList.add(pointsArray);
			cutpointsList.add(cutpoints);
		}
	}
	
	/**
	 * Does what getPolygonPoints does, but also reads an optional height per polygon into
	 * heightList, which runs in step with pointsList. ts is the layer's tpsize.
	 */
	public void getPolygonPoints_Height(byte[] buf, boolean isCut, int ts) throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(buf);
		DataInputStream di = new DataInputStream(in);
		// 点の情報格納用のリスト
		pointsList = null;
		pointsList = new ArrayList<byte[][]>();
		cutpointsList = null;
		cutpointsList = new ArrayList<byte[]>();
		heightList = null;
		heightList = new ArrayList<short[]>();
		while (true) {
			int pointNum = di.read();
			// One zero count byte is skipped and the next byte is taken as the count; only two
			// zeros in a row, or end of data, stop decoding.
			if (pointNum == 0) {
				pointNum = di.read();
			}
			if (pointNum <= 0) {
				try {
					di.close();
					in.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
			heightValues = null;
			pointsArray = null;
			pointsArray = new byte[pointNum][2];
			int indext = 0;
			bit = di.readByte(); // 最初の一バイト
			shapeFlag = (short) (bit & 0x01);
			bit = (byte) (bit >> 1);
			drawFLag = (short) (bit & 0x01);
			bit = (byte) (bit >> 1);
			penUpFLag = (short) (bit & 0x01);
			bit = (byte) (bit >> 1);
			flag = bit & 0x07; // flag 3
			bit = (byte) (bit >> 3);
			// After the six shifts, bits 6-7 of the header byte give the height type.
			short heightType = (short) (bit & 3);

			// Only when tpsize is 4 and the height type is 1 or 2 is an extra (x, y) pair read
			// before the coordinates. Its first byte becomes the height and the second is
			// discarded.
			if (ts == 4) {
				if (heightType == 1 || heightType == 2) {
					point = new byte[2];

					point[0] = (byte) di.read();

					point[1] = (byte) di.read();
					heightValues = new short[1];
					heightValues[0] = (short) point[0];

					if (heightType == 2 && heightValues[0] > 3)
					{
						// Height type 2 divides values above 3 by 3: byte 30 gives 10. Bytes 0x80
						// and above are negative here, so they are never divided.
						heightValues[0] = (short) (heightValues[0] / 3);
					}
				}
			}
			
			// The switch has only a default branch, so every height type decodes the coordinates
			// the same way as getPolygonPoints.
			switch (heightType) {
				default:
					if (flag == 0x00) {
						for (int i = 0; i < pointNum; i++) {
							point = new byte[2];
							point[0] = (byte) di.read();
							point[1] = (byte) di.read();
							pointsArray[indext] = point;
							indext++;
						}
						lastX = pointsArray[indext - 1][0];
						lastY = pointsArray[indext - 1][1];
					} else if (flag == 0x01) {
						point = new byte[2];
						point[0] = (byte) di.read();
						point[1] = (byte) di.read();
						pointsArray[indext] = point;
						lastX = pointsArray[indext][0];
						lastY = pointsArray[indext][1];
						indext++;
						pointNum--;

						while (pointNum > 0) {
							bit = di.readByte(); // 一バイト
							int nums = (int) (bit & 0x3F) + 1;
							bit = (byte) (bit >> 6);
							int flgs = bit & 0x03;
							pointNum -= nums;
							byte[] allPoints;
							switch (flgs) {
								case 0x00:
									for (int i = 0; i < nums; i++) {
										point = new byte[2];
										point[0] = (byte) di.read();
										point[1] = (byte) di.read();
										pointsArray[indext] = point;
										indext++;
									}
									lastX = pointsArray[indext - 1][0];
									lastY = pointsArray[indext - 1][1];
									break;
								case 0x01:
									p_bytes = new byte[nums];
									di.read(p_bytes);
									allPoints = BitOp.getAllPoints(p_bytes, nums * 2, 4);
									for (int i = 0; i < allPoints.length; i += 2) {
										point = new byte[2];
										point[0] = (byte) (lastX + allPoints[i]);
										point[1] = (byte) (lastY + allPoints[i + 1]);
										pointsArray[indext] = point;
										lastX = pointsArray[indext][0];
										lastY = pointsArray[indext][1];
										indext++;

									}
									break;
								case 0x02:
									aBit = nums * 5 * 2;
									byteNum = (aBit % 8) == 0 ? (aBit / 8) : (aBit / 8 + 1);
									p_bytes = new byte[byteNum];
									di.read(p_bytes);
									allPoints = BitOp.getAllPoints(p_bytes, (aBit / 5), 5);
									for (int i = 0; i < allPoints.length; i += 2) {
										point = new byte[2];
										point[0] = (byte) (lastX + allPoints[i]);
										point[1] = (byte) (lastY + allPoints[i + 1]);
										pointsArray[indext] = point;
										lastX = pointsArray[indext][0];
										lastY = pointsArray[indext][1];
										indext++;
									}
									break;
								case 0x03:
									aBit = nums * 6 * 2;
									byteNum = (aBit % 8) == 0 ? (aBit / 8) : (aBit / 8 + 1);
									p_bytes = new byte[byteNum];
									di.read(p_bytes);
									allPoints = BitOp.getAllPoints(p_bytes, (aBit / 6), 6);
									for (int i = 0; i < allPoints.length; i += 2) {
										point = new byte[2];
										point[0] = (byte) (lastX + allPoints[i]);
										point[1] = (byte) (lastY + allPoints[i + 1]);
										pointsArray[indext] = point;
										lastX = pointsArray[indext][0];
										lastY = pointsArray[indext][1];
										indext++;
									}
									break;
							}
						}
					} else if (flag == 0x02) {
						point = new byte[2];
	
						point[0] = (byte) di.read();
						point[1] = (byte) di.read();
	
						pointsArray[indext] = point;
						lastX = pointsArray[indext][0];
						lastY = pointsArray[indext][1];
						indext++;
						pointNum--;
						aBit = pointNum * (6) * 2;
						byteNum = (aBit % 8) == 0 ? (aBit / 8) : (aBit / 8 + 1);
	
						p_bytes = new byte[byteNum];
						di.read(p_bytes);
						byte[] allPoints = BitOp.getAllPoints(p_bytes, (aBit / 6), 6);
	
						for (int i = 0; i < allPoints.length; i += 2) {
							point = new byte[2];
							point[0] = (byte) (lastX + allPoints[i]);
							point[1] = (byte) (lastY + allPoints[i + 1]);
							pointsArray[indext] = point;
							lastX = pointsArray[indext][0];
							lastY = pointsArray[indext][1];
							indext++;
						}
	
					} else if (flag == 0x03) {
						point = new byte[2];
	
						point[0] = (byte) di.read();
						point[1] = (byte) di.read();
	
						pointsArray[indext] = point;
						lastX = pointsArray[indext][0];
						lastY = pointsArray[indext][1];
						indext++;
						pointNum--;
						aBit = pointNum * (5) * 2;
						byteNum = (aBit % 8) == 0 ? (aBit / 8) : (aBit / 8 + 1);
						p_bytes = new byte[byteNum];
						di.read(p_bytes);
						byte[] allPoints = BitOp.getAllPoints(p_bytes, (aBit / 5), 5);
	
						for (int i = 0; i < allPoints.length; i += 2) {
							point = new byte[2];
							point[0] = (byte) (lastX + allPoints[i]);
							point[1] = (byte) (lastY + allPoints[i + 1]);
							pointsArray[indext] = point;
							lastX = pointsArray[indext][0];
							lastY = pointsArray[indext][1];
							indext++;
						}
	
					} else if (flag == 0x04) {
						point = new byte[2];
	
						point[0] = (byte) di.read();
						point[1] = (byte) di.read();
	
						pointsArray[indext] = point;
						lastX = pointsArray[indext][0];
						lastY = pointsArray[indext][1];
						indext++;
						pointNum--;
						aBit = pointNum * (4) * 2;
						byteNum = (aBit % 8) == 0 ? (aBit / 8) : (aBit / 8 + 1);
						p_bytes = new byte[byteNum];
						di.read(p_bytes);
						byte[] allPoints = BitOp.getAllPoints(p_bytes, (aBit / 4), 4);
	
						for (int i = 0; i < allPoints.length; i += 2) {
							point = new byte[2];
							point[0] = (byte) (lastX + allPoints[i]);
							point[1] = (byte) (lastY + allPoints[i + 1]);
							pointsArray[indext] = point;
							lastX = pointsArray[indext][0];
							lastY = pointsArray[indext][1];
							indext++;
						}
					}
					if (penUpFLag == 1) {
						penUpCount = (short) (di.read() & 0XFF);
						for (int i = 0; i < penUpCount; i++) {
							di.read();
						}
					}
					if (isCut) {
						int cutcount = di.read() & 0XFF;
						cutpoints = new byte[cutcount * 2];
						for (int i = 0; i < cutcount * 2; i++) {
							cutpoints[i] = di.readByte();
						}
	
					} else {
						cutpoints = null;
					}
					pointsList.add(pointsArray);
					cutpointsList.add(cutpoints);
					// heightValues was reset to null for each polygon, so polygons without a
					// height entry add null.
					heightList.add(heightValues);
					break;
			}

		}
	}

	/*
	 * Decodes the points of polyline data.
	 */
	public void getPolylinePoints(byte[] buf) throws Exception {
		// Polylines have no count byte: the header byte itself gives the point count and encoding.
		// There is no pen-up or cut data, and the loop ends at end of data.
		ByteArrayInputStream in = new ByteArrayInputStream(buf);
		DataInputStream di = new DataInputStream(in);
		// 点の情報格納用のリスト
		pointsList = null;
		pointsList = new ArrayList<byte[][]>();
		while (true) {
			// Masking with 0xFF and casting back to byte maps an end of data (-1) to -1, and a
			// header byte of 0xFF gives the same value, so either one ends decoding.
			bit = (byte) (di.read() & 0xFF); // 最初の一バイト

			// end of data
			if (bit == -1)
			{
				try {
					di.close();
					in.close();
				} catch (Exception ex) {

				}
				break;
			}

			// The low 6 bits plus 2 give 2-65 points; header 0x83 means 5 points.
			pointNum = (int) (bit & 0x3F);
			pointNum = pointNum + 2;
			pointsArray = null;
			pointsArray = new byte[pointNum][2];
			indext = 0;
			bit = (byte) (bit >> 6);
			// The top two bits pick the encoding: 0 plain pairs, 1 runs, 2 6-bit deltas, 3 5-bit
			// deltas; unlike polygons there is no 4-bit whole-line form.
			flag = bit & 0x03; // flag 2

			if (flag == 0x00) {
				for (int i = 0; i < pointNum; i++) {

					point = new byte[2];
					point[0] = (byte) di.read();
					point[1] = (byte) di.read();
					pointsArray[indext] = point;
					indext++;

				}
				lastX = pointsArray[indext - 1][0];
				lastY = pointsArray[indext - 1][1];
			} else if (flag == 0x01) {
				point = new byte[2];

				point[0] = (byte) di.read();
				point[1] = (byte) di.read();
				pointsArray[indext] = point;

				lastX = pointsArray[indext][0];
				lastY = pointsArray[indext][1];
				indext++;
				pointNum--;
				while (pointNum > 0) {
					bit = di.readByte(); // 一バイト
					int nums = (int) (bit & 0x3F) + 1;
					bit = (byte) (bit >> 6);
					int flgs = bit & 0x03;
					pointNum -= nums;
					byte[] allPoints;
					switch (flgs) {
						case 0x00:
							for (int i = 0; i < nums; i++) {
								point = new byte[2];

								point[0] = (byte) di.read();

								point[1] = (byte) di.read();

								pointsArray[indext] = point;
								indext++;

							}
							lastX = pointsArray[indext - 1][0];
							lastY = pointsArray[indext - 1][1];
							break;
						case 0x01:
							p_bytes = null;
							p_bytes = new byte[nums];
							di.read(p_bytes);
							allPoints = BitOp.getAllPoints(p_bytes, nums * 2, 4);
							for (int i = 0; i < allPoints.length; i += 2) {
								point = new byte[2];

								point[0] = (byte) (lastX + allPoints[i]);

								point[1] = (byte) (lastY + allPoints[i + 1]);
								pointsArray[indext] = point;

								lastX = pointsArray[indext][0];
								lastY = pointsArray[indext][1];
								indext++;

							}
							break;
						case 0x02:

							aBit = nums * 5 * 2;
							byteNum = (aBit % 8) == 0 ? (aBit / 8) : (aBit / 8 + 1);
							p_bytes = null;
							p_bytes = new byte[byteNum];
							di.read(p_bytes);
							allPoints = BitOp.getAllPoints(p_bytes, (aBit / 5), 5);
							for (int i = 0; i < allPoints.length; i += 2) {
								point = new byte[2];

								point[0] = (byte) (lastX + allPoints[i]);

								point[1] = (byte) (lastY + allPoints[i + 1]);
								pointsArray[indext] = point;

								lastX = pointsArray[indext][0];
								lastY = pointsArray[indext][1];
								indext++;
							}
							break;
						case 0x03:
							aBit = nums * 6 * 2;
							byteNum = (aBit % 8) == 0 ? (aBit / 8) : (aBit / 8 + 1);
							p_bytes = null;
							p_bytes = new byte[byteNum];
							di.read(p_bytes);
							allPoints = BitOp.getAllPoints(p_bytes, (aBit / 6), 6);

							for (int i = 0; i < allPoints.length; i += 2) {
								point = new byte[2];

								point[0] = (byte) (lastX + allPoints[i]);

								point[1] = (byte) (lastY + allPoints[i + 1]);
								pointsArray[indext] = point;

								lastX = pointsArray[indext][0];
								lastY = pointsArray[indext][1];
								indext++;

							}
							break;

						default:
							break;
					}
				}

			} else if (flag == 0x02) {
				point = new byte[2];

				point[0] = (byte) di.read();
				point[1] = (byte) di.read();
				pointsArray[indext] = point;

				lastX = pointsArray[indext][0];
				lastY = pointsArray[indext][1];
				indext++;
				pointNum--;

				// Header 0x83 leaves 4 points after the first: 48 bits, so 6 bytes are read and 8
				// values decoded.
				aBit = pointNum * (6) * 2;
				byteNum = (aBit % 8) == 0 ? (aBit / 8) : (aBit / 8 + 1);

				p_bytes = null;
				p_bytes = new byte[byteNum];
				di.read(p_bytes);
				byte[] allPoints = BitOp.getAllPoints(p_bytes, (aBit / 6), 6);
				for (int i = 0; i < allPoints.length; i += 2) {
					point = new byte[2];

					point[0] = (byte) (lastX + allPoints[i]);

					point[1] = (byte) (lastY + allPoints[i + 1]);
					pointsArray[indext] = point;

					lastX = pointsArray[indext][0];
					lastY = pointsArray[indext][1];
					indext++;

				}

			} else if (flag == 0x03) {
				point = new byte[2];

				point[0] = (byte) di.read();
				point[1] = (byte) di.read();

				pointsArray[indext] = point;

				lastX = pointsArray[indext][0];
				lastY = pointsArray[indext][1];
				indext++;
				pointNum--;

				// Encoding 3 uses 5-bit deltas: 4 remaining points give 40 bits, so exactly 5
				// bytes.
				aBit = pointNum * (5) * 2;
				byteNum = (aBit % 8) == 0 ? (aBit / 8) : (aBit / 8 + 1);
				p_bytes = null;
				p_bytes = new byte[byteNum];
				di.read(p_bytes);
				byte[] allPoints = BitOp.getAllPoints(p_bytes, (aBit / 5), 5);
				for (int i = 0; i < allPoints.length; i += 2) {
					point = new byte[2];

					point[0] = (byte) (lastX + allPoints[i]);

					point[1] = (byte) (lastY + allPoints[i + 1]);
					pointsArray[indext] = point;

					lastX = pointsArray[indext][0];
					lastY = pointsArray[indext][1];
					indext++;

				}

			}

			// The next header byte follows right after the coordinates.
			pointsList.add(pointsArray);

		}
	}

	/**
	 * Releases the point data and scratch fields. Because arr2 becomes null, NReadBlockData on
	 * this instance fails after this; cutline, heights, allChars and allSymbols are left
	 * untouched.
	 */
	public void clean() {
		arr2 = null;
		if (pointsList != null) {
			pointsList.clear();
			pointsList = null;
		}
		pointsArray = null;
		types = null;
		point = null;
		p_bytes = null;

		if (allPoints != null) {
			allPoints.clear();
			allPoints = null;
		}
	}

}
