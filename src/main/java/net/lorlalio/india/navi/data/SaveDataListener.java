/*
 * Callback contract for table-backed storage: column definitions, a filter string, filling the
 * object from a Cursor row, and producing ContentValues to write.
 */
package net.lorlalio.india.navi.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Hashtable;

public interface SaveDataListener {
	public Hashtable<String, String> onCreateTable ();
	public String onFilterData();
	public void onReadData(Cursor oCursor) throws Exception;
	public ContentValues onSaveData() throws Exception;
}
