/*
 * Stores a start point, a goal and up to three pass points, each with a name, address, longitude
 * and latitude held as text, plus a time, a type and a priority. It does this through the
 * SaveDataListener callbacks. onCreateTable declares the columns, onSaveData turns the fields into
 * ContentValues, onReadData fills the fields from a cursor row, and onFilterData builds a WHERE
 * clause that picks out a matching row. The column constants tie these four methods together, so a
 * column must be added to or renamed in all of them at once. The class is also Serializable.
 */
package net.lorlalio.india.navi.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.util.Hashtable;

public class NaviData implements SaveDataListener, Serializable {

	/**
	 * Each constant is both a column name and the key used by all four callbacks, so its spelling
	 * must stay identical across them.
	 */
	public static final String DATA_START = "start";
	public static final String DATA_START_ADD = "startadd";
	public static final String DATA_START_LON = "startlon";
	public static final String DATA_START_LAT = "startlat";
	public static final String DATA_GOAL = "goal";
	public static final String DATA_GOAL_ADD = "goaladd";
	public static final String DATA_GOAL_LON = "goallon";
	public static final String DATA_GOAL_LAT = "goallat";
	public static final String DATA_PASS1 = "pass1";
	public static final String DATA_PASS_ADD1 = "passadd1";
	public static final String DATA_PASS_LON1 = "passlon1";
	public static final String DATA_PASS_LAT1 = "passlat1";
	public static final String DATA_PASS2 = "pass2";
	public static final String DATA_PASS_ADD2 = "passadd2";
	public static final String DATA_PASS_LON2 = "passlon2";
	public static final String DATA_PASS_LAT2 = "passlat2";
	public static final String DATA_PASS3 = "pass3";
	public static final String DATA_PASS_ADD3 = "passadd3";
	public static final String DATA_PASS_LON3 = "passlon3";
	public static final String DATA_PASS_LAT3 = "passlat3";
	public static final String TIME = "time";
	public static final String TYPE = "type";
	/**
	 * This column is filled from m_wPriority, not from m_wType.
	 */
	public static final String NAVITYPE = "navitype";

	/**
	 * Strings default to "" rather than null, so an unset pass point is matched in onFilterData as
	 * pass1 = '' and so on.
	 */
	public String m_sStart = "";
	public String m_sStart_add = "";
	public String m_sStart_lon = "";
	public String m_sStart_lat = "";
	public String m_sGoal = "";
	public String m_sGoal_add = "";
	public String m_sGoal_lon = "";
	public String m_sGoal_lat = "";
	public String m_sPass1 = "";
	public String m_sPass_add1 = "";
	public String m_sPass_lon1 = "";
	public String m_sPass_lat1 = "";
	public String m_sPass2 = "";
	public String m_sPass_add2 = "";
	public String m_sPass_lon2 = "";
	public String m_sPass_lat2 = "";
	public String m_sPass3 = "";
	public String m_sPass_add3 = "";
	public String m_sPass_lon3 = "";
	public String m_sPass_lat3 = "";
	public String m_sTime = "";
	/**
	 * m_wType goes to the TYPE column; m_wPriority, which defaults to 1, goes to NAVITYPE.
	 */
	public int m_wType = 0;
	public int m_wPriority = 1;

	@Override
	public Hashtable<String, String> onCreateTable() {
		// A Hashtable keeps no order, so this map only pairs each column name with its SQL type
		// and says nothing about column order.
		Hashtable<String, String> ohKey = new Hashtable<String, String>();
		ohKey.put(DATA_START, "TEXT");
		ohKey.put(DATA_START_ADD, "TEXT");
		ohKey.put(DATA_START_LON, "TEXT");
		ohKey.put(DATA_START_LAT, "TEXT");
		ohKey.put(DATA_GOAL, "TEXT");
		ohKey.put(DATA_GOAL_ADD, "TEXT");
		ohKey.put(DATA_GOAL_LON, "TEXT");
		ohKey.put(DATA_GOAL_LAT, "TEXT");
		ohKey.put(DATA_PASS1, "TEXT");
		ohKey.put(DATA_PASS_ADD1, "TEXT");
		ohKey.put(DATA_PASS_LON1, "TEXT");
		ohKey.put(DATA_PASS_LAT1, "TEXT");
		ohKey.put(DATA_PASS2, "TEXT");
		ohKey.put(DATA_PASS_ADD2, "TEXT");
		ohKey.put(DATA_PASS_LON2, "TEXT");
		ohKey.put(DATA_PASS_LAT2, "TEXT");
		ohKey.put(DATA_PASS3, "TEXT");
		ohKey.put(DATA_PASS_ADD3, "TEXT");
		ohKey.put(DATA_PASS_LON3, "TEXT");
		ohKey.put(DATA_PASS_LAT3, "TEXT");
		ohKey.put(TIME, "TEXT");
		ohKey.put(TYPE, "INTEGER");
		ohKey.put(NAVITYPE, "TEXT");
		return ohKey;
	}

	// Doubles single quotes so the value is safe inside a quoted SQL literal
	private static String escapeSql(String sValue) {
		if (sValue == null) {
			return null;
		}
		// Example: O'Neil becomes O''Neil, which stays one literal between the surrounding quotes.
		return sValue.replace("'", "''");
	}

	@Override
	public String onFilterData() {
		// Only the start, goal and three pass names, the type and the priority are compared;
		// addresses, coordinates and time are not. Example: start A, goal B, empty passes, type 0
		// and priority 1 give start = 'A' AND goal = 'B' AND pass1 = '' AND pass2 = '' AND pass3 =
		// '' AND type = '0' AND navitype = '1'.
		String sSql = DATA_START + " = '" + escapeSql(m_sStart) + "' AND "
		+ DATA_GOAL  + " = '"
		+ escapeSql(m_sGoal) + "' AND " + DATA_PASS1 + " = '" + escapeSql(m_sPass1) + "' AND "
		+ DATA_PASS2 + " = '" + escapeSql(m_sPass2) + "' AND " 
		+ DATA_PASS3 + " = '"+ escapeSql(m_sPass3) + "' AND " 
		+ TYPE + " = '" + m_wType + "' AND "
		+ NAVITYPE + " = '" + m_wPriority + "'";

		return sSql;
	}

	@Override
	public void onReadData(Cursor oCursor) throws Exception {
		// Assumes the cursor is already on a row and includes every column declared in
		// onCreateTable.
		m_sStart = oCursor.getString(oCursor.getColumnIndex(DATA_START));
		m_sStart_add = oCursor
				.getString(oCursor.getColumnIndex(DATA_START_ADD));
		m_sStart_lon = oCursor
				.getString(oCursor.getColumnIndex(DATA_START_LON));
		m_sStart_lat = oCursor
				.getString(oCursor.getColumnIndex(DATA_START_LAT));
		m_sGoal = oCursor.getString(oCursor.getColumnIndex(DATA_GOAL));
		m_sGoal_add = oCursor.getString(oCursor.getColumnIndex(DATA_GOAL_ADD));
		m_sGoal_lon = oCursor.getString(oCursor.getColumnIndex(DATA_GOAL_LON));
		m_sGoal_lat = oCursor.getString(oCursor.getColumnIndex(DATA_GOAL_LAT));
		m_sPass1 = oCursor.getString(oCursor.getColumnIndex(DATA_PASS1));
		m_sPass_add1 = oCursor
				.getString(oCursor.getColumnIndex(DATA_PASS_ADD1));
		m_sPass_lon1 = oCursor
				.getString(oCursor.getColumnIndex(DATA_PASS_LON1));
		m_sPass_lat1 = oCursor
				.getString(oCursor.getColumnIndex(DATA_PASS_LAT1));
		m_sPass2 = oCursor.getString(oCursor.getColumnIndex(DATA_PASS2));
		m_sPass_add2 = oCursor
				.getString(oCursor.getColumnIndex(DATA_PASS_ADD2));
		m_sPass_lon2 = oCursor
				.getString(oCursor.getColumnIndex(DATA_PASS_LON2));
		m_sPass_lat2 = oCursor
				.getString(oCursor.getColumnIndex(DATA_PASS_LAT2));
		m_sPass3 = oCursor.getString((oCursor.getColumnIndex(DATA_PASS3)));
		m_sPass_add3 = oCursor
				.getString(oCursor.getColumnIndex(DATA_PASS_ADD3));
		m_sPass_lon3 = oCursor
				.getString(oCursor.getColumnIndex(DATA_PASS_LON3));
		m_sPass_lat3 = oCursor
				.getString(oCursor.getColumnIndex(DATA_PASS_LAT3));
		m_sTime = oCursor.getString(oCursor.getColumnIndex(TIME));
		// Both integer columns are read back with getInt, which matches how onSaveData writes
		// them.
		m_wType = oCursor.getInt(oCursor.getColumnIndex(TYPE));
		m_wPriority = oCursor.getInt(oCursor.getColumnIndex(NAVITYPE)); 

	}

	@Override
	public ContentValues onSaveData() throws Exception {
		// Puts all 23 columns declared in onCreateTable, so a saved row can be fully restored by
		// onReadData.
		ContentValues oValues = new ContentValues();
		oValues.put(DATA_START, m_sStart);
		oValues.put(DATA_START_ADD, m_sStart_add);
		oValues.put(DATA_START_LON, m_sStart_lon);
		oValues.put(DATA_START_LAT, m_sStart_lat);
		oValues.put(DATA_GOAL, m_sGoal);
		oValues.put(DATA_GOAL_ADD, m_sGoal_add);
		oValues.put(DATA_GOAL_LON, m_sGoal_lon);
		oValues.put(DATA_GOAL_LAT, m_sGoal_lat);
		oValues.put(DATA_PASS1, m_sPass1);
		oValues.put(DATA_PASS_ADD1, m_sPass_add1);
		oValues.put(DATA_PASS_LON1, m_sPass_lon1);
		oValues.put(DATA_PASS_LAT1, m_sPass_lat1);
		oValues.put(DATA_PASS2, m_sPass2);
		oValues.put(DATA_PASS_ADD2, m_sPass_add2);
		oValues.put(DATA_PASS_LON2, m_sPass_lon2);
		oValues.put(DATA_PASS_LAT2, m_sPass_lat2);
		oValues.put(DATA_PASS3, m_sPass3);
		oValues.put(DATA_PASS_ADD3, m_sPass_add3);
		oValues.put(DATA_PASS_LON3, m_sPass_lon3);
		oValues.put(DATA_PASS_LAT3, m_sPass_lat3);
		oValues.put(TIME, m_sTime);
		oValues.put(TYPE, m_wType);
		oValues.put(NAVITYPE, m_wPriority);
		return oValues;
	}

}
