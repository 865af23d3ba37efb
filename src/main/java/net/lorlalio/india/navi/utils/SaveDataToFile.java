/*
 * Keeps a list of String arrays serialised as one object in a file on external storage, rewriting
 * the whole list on each save. saveDataToSDCard reads the list, removes the matching record,
 * appends and trims before writing. getData reads the list again and turns each record into a map,
 * resolving the icon name to a drawable id.
 */
package net.lorlalio.india.navi.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.properties.AppInfo;

/**
 * The history of picked places, kept on the SD card under ZDCNAVI. A record is {name, longitude,
 * latitude, address, icon resource entry name}; a place picked again moves to the newest end,
 * and the oldest go once there are more than AppInfo.MAX_POI_HISTORY.
 */
public class SaveDataToFile {
	private static final String FILE_NAME = "/ZDCNAVI/history.data";

	private Context m_oContext;

	public SaveDataToFile(Context oContext) {
		m_oContext = oContext;
	}

	private static File getFile() {
		return new File(Environment.getExternalStorageDirectory() + FILE_NAME);
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<String[]> readRecords() {
		ArrayList<String[]> records = null;
		File file = getFile();
		// A missing or unreadable file ends in an empty list, so callers never get null.
		if (file.exists()) {
			ObjectInputStream ois = null;
			try {
				ois = SaveManager.openStream(new FileInputStream(file));
				records = (ArrayList<String[]>) ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (ois != null) {
						ois.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return records != null ? records : new ArrayList<String[]>();
	}

	public void saveDataToSDCard(String[] record) {
		ArrayList<String[]> records = readRecords();
		// Walking backwards keeps indexes valid while removing. A record with the same name,
		// longitude and latitude is dropped so it reappears only at the newest end; address and
		// icon are not compared.
		for (int i = records.size() - 1; i >= 0; i--) {
			String[] old = records.get(i);
			if (old[0].equals(record[0]) && old[1].equals(record[1]) && old[2].equals(record[2])) {
				records.remove(i);
			}
		}
		records.add(record);
		// The oldest records sit at index 0. For example, with a limit of 10 and 11 records after
		// adding, index 0 goes.
		while (records.size() > AppInfo.MAX_POI_HISTORY) {
			records.remove(0);
		}
		File file = getFile();
		// Creates the ZDCNAVI folder on first save; without it FileOutputStream cannot create the
		// file.
		file.getParentFile().mkdirs();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(records);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The history, oldest first, with the keys data_title, data_longitude, data_latitude,
	 * data_address and icon (the drawable's id in decimal, icn_point when the name is unknown).
	 */
	public List<Map<String, String>> getData() {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		String sPackage = m_oContext.getPackageName();
		for (String[] record : readRecords()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(AppInfo.DATA_TITLE, record[0]);
			map.put(AppInfo.DATA_LONGITUDE, record[1]);
			map.put(AppInfo.DATA_LATITUDE, record[2]);
			map.put(AppInfo.DATA_ADDRESS, record[3]);
			// A null icon name skips the lookup and an unknown one gets 0 from getIdentifier; both
			// fall back to icn_point.
			int wIcon = record[4] == null ? 0
					: m_oContext.getResources().getIdentifier(record[4], "drawable", sPackage);
			if (wIcon == 0) {
				wIcon = m_oContext.getResources().getIdentifier("icn_point", "drawable", sPackage);
			}
			map.put(AppInfo.DATA_ICON, String.valueOf(wIcon));
			data.add(map);
		}
		return data;
	}
}
