package net.lorlalio.india.navi.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import net.lorlalio.android.map.lib.maps.MarkData;

/**
 * The app's saved data: favourites, home, place and route history in SQLite tables whose rows
 * the SaveDataListener classes describe (newest first, each table capped by its caller), the
 * backup of settings and data on the SD card, small files in the app's own storage (navi.rcd)
 * and the cache of road-name sounds.
 */
public class SaveManager {
	private static final String DB_NAME = "navi.db";
	private static final String TABLE_FAVORITE = "record_poi_favorite";
	private static final String TABLE_HOME = "record_poi_home";
	private static final String TABLE_NAVI = "record_navi";
	private static final String SAVE_DIR = "/ZDCNAVI/SaveData/";

	private static Context s_oContext = null;
	private static SQLiteDatabase s_oDb = null;

	public static synchronized void initDatabase(Context oContext) {
		s_oContext = oContext.getApplicationContext();
		String sPath = s_oContext.getDatabasePath(DB_NAME).getPath();
		if (s_oDb == null || !s_oDb.isOpen() || !sPath.equals(s_oDb.getPath())) {
			s_oDb = s_oContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		}
	}

	private static boolean hasTable(String sTable) {
		Cursor oCursor = s_oDb.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { sTable });
		try {
			return oCursor.moveToFirst();
		} finally {
			oCursor.close();
		}
	}

	private static void createTable(String sTable, SaveDataListener oData) {
		StringBuilder oSql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(sTable).append(" (");
		Hashtable<String, String> ohColumns = oData.onCreateTable();
		boolean bFirst = true;
		for (Map.Entry<String, String> oColumn : ohColumns.entrySet()) {
			if (!bFirst) {
				oSql.append(", ");
			}
			oSql.append(oColumn.getKey()).append(' ').append(oColumn.getValue());
			bFirst = false;
		}
		s_oDb.execSQL(oSql.append(')').toString());
	}

	public static synchronized int getCount(String sTable) {
		if (!hasTable(sTable)) {
			return 0;
		}
		Cursor oCursor = s_oDb.rawQuery("SELECT COUNT(*) FROM " + sTable, null);
		try {
			return oCursor.moveToFirst() ? oCursor.getInt(0) : 0;
		} finally {
			oCursor.close();
		}
	}

	/**
	 * Fills the given objects with the rows, newest first.
	 */
	public static synchronized boolean readAllData(String sTable, SaveDataListener[] ozData) {
		if (ozData == null || ozData.length == 0 || !hasTable(sTable)) {
			return false;
		}
		Cursor oCursor = s_oDb.rawQuery("SELECT * FROM " + sTable + " ORDER BY rowid DESC", null);
		try {
			for (int i = 0; i < ozData.length && oCursor.moveToNext(); i++) {
				ozData[i].onReadData(oCursor);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			oCursor.close();
		}
	}

	/**
	 * Saves the row as the newest one, replacing a row that is the same point, and keeps at most
	 * wMax rows. Returns the new row's id, or -1.
	 */
	public static synchronized int saveData(String sTable, SaveDataListener oData, int wMax) {
		try {
			createTable(sTable, oData);
			s_oDb.delete(sTable, oData.onFilterData(), null);
			long dwRow = s_oDb.insert(sTable, null, oData.onSaveData());
			if (dwRow != -1) {
				s_oDb.execSQL("DELETE FROM " + sTable + " WHERE rowid NOT IN (SELECT rowid FROM " + sTable
						+ " ORDER BY rowid DESC LIMIT ?)", new Object[] { wMax });
			}
			return (int) dwRow;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * True when the row is gone afterwards, also when it was never there: EditFavorite2 deletes a
	 * place from its list before saving it, a new place too.
	 */
	public static synchronized boolean deleteData(String sTable, SaveDataListener oData) {
		if (oData == null) {
			return false;
		}
		if (hasTable(sTable)) {
			s_oDb.delete(sTable, oData.onFilterData(), null);
		}
		return true;
	}

	public static synchronized boolean deleteAllData(String sTable) {
		if (!hasTable(sTable)) {
			return false;
		}
		s_oDb.delete(sTable, null, null);
		return true;
	}

	private static POIData[] readPoi(String sTable) {
		POIData[] ozPoi = new POIData[getCount(sTable)];
		for (int i = 0; i < ozPoi.length; i++) {
			ozPoi[i] = new POIData();
		}
		readAllData(sTable, ozPoi);
		return ozPoi;
	}

	/**
	 * Writes the settings, the favourites, the home (in the settings, under its table's name) and
	 * the route history to SaveData/<current time in ms>.bak on the SD card.
	 */
	public static synchronized boolean backupData(SharedPreferences oPref) {
		NaviData[] ozNavi = new NaviData[getCount(TABLE_NAVI)];
		for (int i = 0; i < ozNavi.length; i++) {
			ozNavi[i] = new NaviData();
		}
		readAllData(TABLE_NAVI, ozNavi);
		Map<String, Object> ohSettings = new HashMap<String, Object>(oPref.getAll());
		ohSettings.put(TABLE_HOME, readPoi(TABLE_HOME));
		SDBackupData oBackup = new SDBackupData(ohSettings, readPoi(TABLE_FAVORITE), ozNavi);
		long dwNow = System.currentTimeMillis();
		oBackup.setGenerationTime(dwNow);

		File oDir = new File(Environment.getExternalStorageDirectory() + SAVE_DIR);
		oDir.mkdirs();
		ObjectOutputStream oOut = null;
		try {
			oOut = new ObjectOutputStream(new FileOutputStream(new File(oDir, dwNow + ".bak")));
			oOut.writeObject(oBackup);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(oOut);
		}
	}

	/**
	 * An object stream that reads only the given classes and the java.lang / java.util types
	 * they are made of.
	 */
	public static ObjectInputStream openStream(InputStream in, final Class<?>... allowed) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String base = desc.getName().replaceAll("^\\[+L?|;$", "");
				boolean ok = base.length() <= 1 || base.startsWith("java.lang.") || base.startsWith("java.util.");
				for (Class<?> type : allowed) {
					ok |= base.equals(type.getName());
				}
				if (ok) {
					return super.resolveClass(desc);
				}
				throw new InvalidClassException(desc.getName(), "unexpected class in saved data");
			}
		};
	}

	private static void replaceTable(String sTable, SaveDataListener[] ozData, int wMax) {
		deleteAllData(sTable);
		if (ozData != null) {
			for (int i = ozData.length - 1; i >= 0; i--) {
				saveData(sTable, ozData[i], wMax);
			}
		}
	}

	/**
	 * Puts back the settings and data of a backup file made by backupData.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized boolean loadBackUpData(SharedPreferences oPref, File oFile) {
		ObjectInputStream oIn = null;
		SDBackupData oBackup;
		try {
			oIn = openStream(new FileInputStream(oFile), SDBackupData.class, POIData.class, MarkData.class,
					NaviData.class);
			oBackup = (SDBackupData) oIn.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(oIn);
		}

		SharedPreferences.Editor oEdit = oPref.edit().clear();
		POIData[] ozHome = null;
		if (oBackup.getSettings() != null) {
			for (Map.Entry<String, ?> oEntry : oBackup.getSettings().entrySet()) {
				String sKey = oEntry.getKey();
				Object oValue = oEntry.getValue();
				if (oValue instanceof Boolean) {
					oEdit.putBoolean(sKey, (Boolean) oValue);
				} else if (oValue instanceof Integer) {
					oEdit.putInt(sKey, (Integer) oValue);
				} else if (oValue instanceof Long) {
					oEdit.putLong(sKey, (Long) oValue);
				} else if (oValue instanceof Float) {
					oEdit.putFloat(sKey, (Float) oValue);
				} else if (oValue instanceof String) {
					oEdit.putString(sKey, (String) oValue);
				} else if (oValue instanceof Set) {
					oEdit.putStringSet(sKey, (Set<String>) oValue);
				} else if (oValue instanceof POIData[] && TABLE_HOME.equals(sKey)) {
					ozHome = (POIData[]) oValue;
				}
			}
		}
		oEdit.commit();
		replaceTable(TABLE_FAVORITE, oBackup.getMyFavoriets(), Integer.MAX_VALUE);
		replaceTable(TABLE_HOME, ozHome, Integer.MAX_VALUE);
		replaceTable(TABLE_NAVI, oBackup.getNaviData(), Integer.MAX_VALUE);
		return true;
	}

	public static void writeStringToFile(String sName, String sText) throws IOException {
		FileOutputStream oOut = s_oContext.openFileOutput(sName, Context.MODE_PRIVATE);
		try {
			oOut.write(sText.getBytes("UTF-8"));
		} finally {
			oOut.close();
		}
	}

	public static String readStringFromFile(String sName) throws IOException {
		FileInputStream oIn = s_oContext.openFileInput(sName);
		try {
			byte[] bzData = new byte[(int) oIn.getChannel().size()];
			int wRead = 0;
			while (wRead < bzData.length) {
				int wCount = oIn.read(bzData, wRead, bzData.length - wRead);
				if (wCount < 0) {
					break;
				}
				wRead += wCount;
			}
			return new String(bzData, 0, wRead, "UTF-8");
		} finally {
			oIn.close();
		}
	}

	public static boolean isExistFile(String sName) {
		return s_oContext.getFileStreamPath(sName).exists();
	}

	public static boolean deleteFile(String sName) {
		return s_oContext.deleteFile(sName);
	}

	private static File getMp3File(String sId) {
		return new File(Environment.getExternalStorageDirectory() + SAVE_DIR + sId + ".mp3");
	}

	/**
	 * Saves a road-name sound as SaveData/<id>.mp3 on the SD card, where SoundManager plays it
	 * from; returns its path, or null.
	 */
	public static String saveTempMp3(String sId, byte[] bzData) {
		File oFile = getMp3File(sId);
		oFile.getParentFile().mkdirs();
		FileOutputStream oOut = null;
		try {
			oOut = new FileOutputStream(oFile);
			oOut.write(bzData);
			return oFile.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(oOut);
		}
	}

	public static String searchForMp3(String sId) {
		File oFile = getMp3File(sId);
		return oFile.exists() ? oFile.getPath() : null;
	}

	private static void close(java.io.Closeable oStream) {
		if (oStream != null) {
			try {
				oStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
