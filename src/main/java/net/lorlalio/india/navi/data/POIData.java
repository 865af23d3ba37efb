/*
 * Extends MarkData with display flags and an icon index, and stores it in a table through
 * SaveDataListener. onSaveData writes the inherited name, coordinates, address, phone and
 * description, plus the icon encoded as PNG bytes and the show flag as 0 or 1. onReadData reverses
 * this and decodes the icon, and onFilterData finds a row by its coordinates and trimmed name.
 */
package net.lorlalio.india.navi.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import net.lorlalio.android.map.lib.maps.MarkData;

public class POIData extends MarkData implements SaveDataListener {

	public static final String IS_PHONEDIR = "phonedir";
	public static final String IS_FAVORITE = "favorite";
	public static final String IS_SHOW = "show";
	public static final String ICOM_INDEX = "icon_index";

	public boolean m_bIsFavorite = false;
	public boolean m_bIsPhoneDir = false;
	public boolean m_bIsShow = false;
	/**
	 * -1 marks that no icon index has been set; the value is stored in the icon_index column.
	 */
	public int m_wIconIndex = -1;

	@Override
	public Hashtable<String, String> onCreateTable() {
		Hashtable<String, String> ohKey = new Hashtable<String, String>();
		ohKey.put("id", "INTEGER");
		ohKey.put("longitude", "INTEGER");
		ohKey.put("latitude", "INTEGER");
		ohKey.put("name", "TEXT");
		ohKey.put("address", "TEXT");
		ohKey.put("tel", "TEXT");
		ohKey.put("describe", "TEXT");
		ohKey.put(IS_SHOW, "INTEGER");
		// The icon is stored as raw encoded bytes; onSaveData writes an empty array when there is
		// no bitmap.
		ohKey.put("icon_img", "BINARY");
		ohKey.put(ICOM_INDEX, "INTEGER");
		return ohKey;
	}

	/**
	 * Example: longitude 100, latitude 200 and name " Cafe " give longitude = 100 AND latitude =
	 * 200 AND name = 'Cafe'.
	 */
	@Override
	public String onFilterData() {
		// Single quotes are doubled so the name is safe inside a quoted SQL literal
		String sSql = "longitude" + " = " + m_wLong
				+ " AND " + "latitude" + " = " + m_wLat
				+ " AND " + "name" + " = '" + m_sName.trim().replace("'", "''") + "'";
		return sSql;
	}

	@Override
	public void onReadData(Cursor oCursor) throws Exception {
		m_wId = oCursor.getInt(oCursor.getColumnIndex("id"));
		m_wLong = oCursor.getInt(oCursor.getColumnIndex("longitude"));
		m_wLat = oCursor.getInt(oCursor.getColumnIndex("latitude"));
		m_sName = oCursor.getString(oCursor.getColumnIndex("name"));
		m_sAddress = oCursor.getString(oCursor
				.getColumnIndex("address"));
		m_sTel = oCursor.getString(oCursor.getColumnIndex("tel"));
		m_sDescribe = oCursor.getString(oCursor.getColumnIndex("describe"));
		m_wIconIndex = oCursor.getInt(oCursor.getColumnIndex(ICOM_INDEX));
		byte[] bzBuf = oCursor.getBlob(oCursor.getColumnIndex("icon_img"));
		// An empty blob, which onSaveData writes when there is no icon, leaves m_oIconImg as it
		// was instead of being decoded.
		if (bzBuf != null && bzBuf.length > 0) {
			m_oIconImg = BitmapFactory.decodeByteArray(bzBuf, 0, bzBuf.length);
		}
		int wShow = oCursor.getInt(oCursor.getColumnIndex(IS_SHOW));
		// Any nonzero stored value counts as shown, so the column acts as a 0/1 boolean.
		if (wShow == 0) {
			m_bIsShow = false;
		} else {
			m_bIsShow = true;
		}
	}

	@Override
	public ContentValues onSaveData() throws Exception {
		ContentValues oValues = new ContentValues();
		oValues.put("name", m_sName);
		oValues.put("longitude", m_wLong);
		oValues.put("latitude", m_wLat);
		oValues.put("address", m_sAddress);
		oValues.put("tel", m_sTel);
		oValues.put("describe", m_sDescribe);
		oValues.put(ICOM_INDEX, m_wIconIndex);
		Bitmap oImg = m_oIconImg;
		if (oImg != null) {
			ByteArrayOutputStream oStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			oImg.compress(Bitmap.CompressFormat.PNG, 100, oStream);
			oValues.put("icon_img", oStream.toByteArray());
			oStream.close();
		}
		else
		{
			// An empty array rather than null means the column always gets a value, and
			// onReadData's length check then skips decoding.
			oValues.put("icon_img", new byte[0]);
		}
		int wShow = 0;
		if (m_bIsShow) {
			wShow = 1;
		}
		oValues.put(IS_SHOW, wShow);
		return oValues;
	}

}
