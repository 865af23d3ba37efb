/*
 * Exercises SaveManager's record tables on an in-memory Robolectric app: saving with a cap,
 * newest-first order, moving a re-saved place to the front, deleting, and writing a backup to
 * external storage and loading it back together with the settings. The database is opened before
 * each test. The helpers place, all and names are public static and build or read records for
 * other test classes too.
 */
package net.lorlalio.india.navi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveManagerTest {
    private static final String FAVORITE = "record_poi_favorite";

    /**
     * Each test gets the database opened on the current application, since Robolectric gives every
     * test a fresh one.
     */
    @Before
    public void openDatabase() {
        SaveManager.initDatabase(RuntimeEnvironment.getApplication());
    }

    /** A saved place (also for the bookmark and settings job tests). */
    public static POIData place(String name, int lon) {
        // Only the name and longitude differ between places made here; the latitude is fixed.
        POIData poi = new POIData();
        poi.m_sName = name;
        poi.m_sAddress = name + " street";
        poi.m_wLong = lon;
        poi.m_wLat = 103320000;
        return poi;
    }

    /** The rows of a table, newest first. */
    public static POIData[] all(String table) {
        // readAllData fills the objects it is given, so the array is sized by getCount and each
        // slot gets a new POIData first.
        POIData[] all = new POIData[SaveManager.getCount(table)];
        for (int i = 0; i < all.length; i++) {
            all[i] = new POIData();
        }
        SaveManager.readAllData(table, all);
        return all;
    }

    /** The names in a table, newest first. */
    public static String[] names(String table) {
        POIData[] all = all(table);
        String[] names = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            names[i] = all[i].m_sName;
        }
        return names;
    }

    /**
     * Trace with a cap of 3: a, b, c give c,b,a; saving a again moves it to the front instead of
     * adding a copy, giving a,c,b; d then pushes out the oldest, b, giving d,a,c; deleting a
     * leaves d,c.
     */
    @Test
    public void savesNewestFirstWithoutDuplicatesUpToTheCap() {
        assertEquals(0, SaveManager.getCount(FAVORITE));
        SaveManager.saveData(FAVORITE, place("a", 1), 3);
        SaveManager.saveData(FAVORITE, place("b", 2), 3);
        SaveManager.saveData(FAVORITE, place("c", 3), 3);
        SaveManager.saveData(FAVORITE, place("a", 1), 3);
        assertEquals("a,c,b", String.join(",", names(FAVORITE)));
        SaveManager.saveData(FAVORITE, place("d", 4), 3);
        assertEquals("d,a,c", String.join(",", names(FAVORITE)));
        assertTrue(SaveManager.deleteData(FAVORITE, place("a", 1)));
        assertEquals("d,c", String.join(",", names(FAVORITE)));
    }

    @Test
    public void backupThenRestoreBringsBackDataAndSettings() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("map_mode_int", 2).putString("navi_speed", "50km/h").commit();
        SaveManager.saveData(FAVORITE, place("old", 1), 50);
        SaveManager.saveData(FAVORITE, place("new", 2), 50);
        SaveManager.saveData("record_poi_home", place("home", 3), 1);
        NaviData route = new NaviData();
        route.m_sStart = "here";
        route.m_sGoal = "there";
        SaveManager.saveData("record_navi", route, 50);
        // The backup covers both the tables and the given preferences.
        assertTrue(SaveManager.backupData(prefs));

        // The preferences are cleared and map_mode_int is set to 0, so reading 2 afterwards can
        // only come from the backup.
        prefs.edit().clear().putInt("map_mode_int", 0).commit();
        SaveManager.deleteAllData(FAVORITE);
        SaveManager.deleteAllData("record_poi_home");
        SaveManager.deleteAllData("record_navi");

        File[] backups = new File(Environment.getExternalStorageDirectory(), "ZDCNAVI/SaveData").listFiles();
        // Exactly one backup file is expected, which is the one just written.
        assertEquals(1, backups.length);
        assertTrue(SaveManager.loadBackUpData(prefs, backups[0]));
        assertEquals(2, prefs.getInt("map_mode_int", 0));
        assertEquals("50km/h", prefs.getString("navi_speed", null));
        assertEquals("new,old", String.join(",", names(FAVORITE)));
        assertEquals("home", names("record_poi_home")[0]);
        // Reading the route table takes an array of NaviData objects to fill, one slot here for
        // the one route saved.
        NaviData[] routes = { new NaviData() };
        SaveManager.readAllData("record_navi", routes);
        assertEquals("there", routes[0].m_sGoal);
    }
}
