package net.lorlalio.android.map.lib.maps;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serializable, but the two Bitmap fields are transient and come back null after deserialization.
 * The string keys below name the Intent extras that MarkInform reads.
 */
public class MarkData implements Serializable {

	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	public static final String ADDRESS = "address";
	public static final String TEL = "tel";
	public static final String SIMPLE_IMG = "simple_img";
	public static final String DESCRIBE = "describe";
	public static final String ICON_IMG = "icon_img";
	
	/**
	 * -1 means unset, and MarkInform falls back to it when the extra is missing.
	 */
	public int m_wId = -1; //mark id
	public boolean m_bCanMove = true; // whether the mark can be dragged
	public String m_sName = "New Mark";
	public int m_wLong;
	public int m_wLat;
	public String m_sAddress = "New Address";
	// if you already know the data, you can set the image directly here
	public transient Bitmap m_oSimpleImg = null;
	public String m_sDescribe = "";
	public String m_sTel = "";
	//To display a specific image, we can do it here
	public transient Bitmap m_oIconImg = null;

	public MarkData() {

	}

	public MarkData(int wLong, int wLat) {
		m_wLong = wLong;
		m_wLat = wLat;
	}

	public MarkData(boolean bCanMove) {
		m_bCanMove = bCanMove;
	}

	public boolean isFavorite = false;

}
