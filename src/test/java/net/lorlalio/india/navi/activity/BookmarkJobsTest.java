/*
 * Tests bookmarks end to end from the app's start: adding a place from the long-press panel,
 * opening it again from the list, renaming and deleting in edit mode, rejecting a blank name, the
 * 50-bookmark limit and replacing the home entry. Records are set up and checked directly through
 * SaveManager under the keys below. Screens are followed with Host.follow, and results are handed
 * back with Host.returnResult.
 */
package net.lorlalio.india.navi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.data.SaveManagerTest;
import net.lorlalio.india.naviten.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import start.Host;

/** The bookmarks list, adding and editing a bookmark and setting home, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkJobsTest {
    /**
     * These are the SaveManager record keys for the favourites and the single home entry.
     */
    private static final String FAVORITE = "record_poi_favorite";
    private static final String HOME = "record_poi_home";
    private IndiaNavi navi;

    @Before
    public void start() {
        navi = Host.startBehindGate();
    }

    /** A finger held on the map until it counts as a long press. */
    private void longPressMap() {
        // The map is drawn first so the press lands on a laid-out sub view.
        Host.drawMap(IndiaNavi.mMapView, 200);
        View map = IndiaNavi.mMapView.getSubView();
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        // The looper is idled for the hold, and the up event's time is t + 1000. The press
        // therefore lasts a full second, both by the clock and by the events.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 200, 300, 0));
        Host.settle(100);
    }

    private MyFavorite2 openBookmarks() {
        navi.findViewById(R.id.h_bookmark).performClick();
        MyFavorite2 list = Host.follow(navi);
        Host.settle(50);
        return list;
    }

    private static View row(MyFavorite2 list, int position) {
        ListView rows = (ListView) list.findViewById(R.id.bookmark_ListView);
        // The settle lets the list lay out its rows. getChildAt counts visible rows, so this only
        // works while every row needed fits on screen.
        Host.settle(50);
        return rows.getChildAt(position);
    }

    private static String rowTitle(MyFavorite2 list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.bookmark_listitem_tv_Title)).getText().toString();
    }

    private static void save(EditFavorite2 edit, String name) {
        ((EditText) edit.findViewById(R.id.editBookmark_et_bookmarkName)).setText(name);
        edit.findViewById(R.id.editBookmark_btn_save).performClick();
        Host.settle(20);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(int button) {
        // Presses a button on the newest dialog, then settles so its handler has run.
        dialog().getButton(button).performClick();
        Host.settle(20);
    }

    private String panelName() {
        return ((TextView) navi.findViewById(R.id.poi_name)).getText().toString();
    }

    @Test
    public void placePanelAddsABookmarkThatTheListTakesBackToTheMap() {
        longPressMap();
        navi.findViewById(R.id.poi_addtobookmark).performClick();
        EditFavorite2 edit = Host.follow(navi);
        save(edit, "Office");
        assertTrue(edit.isFinishing());
        Host.returnResult(edit);
        // The returned result renames the pin's panel to the name just saved.
        assertEquals("Office", panelName());

        MyFavorite2 list = openBookmarks();
        assertEquals("Office", rowTitle(list, 0));
        ListView rows = (ListView) list.findViewById(R.id.bookmark_ListView);
        // Tapping a row finishes the list. The returned result recentres the map on the stored
        // record, which is read back to get the exact expected coordinates.
        rows.performItemClick(row(list, 0), 0, 0);
        assertTrue(list.isFinishing());
        Host.returnResult(list);
        POIData office = new POIData();
        SaveManager.readAllData(FAVORITE, new POIData[] { office });
        Host.drawMap(IndiaNavi.mMapView, 200);
        assertEquals(office.m_wLong, IndiaNavi.mMapView.getLongitude());
        assertEquals(office.m_wLat, IndiaNavi.mMapView.getLatitude());
        assertEquals("Office", panelName());
    }

    @Test
    public void editModeRenamesARowAndDeletesOneAfterConfirming() {
        // Rows list the newest record first, so Market is row 0 and Temple is row 1. title_btn
        // switches the list into edit mode, which shows the edit and delete controls.
        SaveManager.saveData(FAVORITE, SaveManagerTest.place("Temple", 277000000), 50);
        SaveManager.saveData(FAVORITE, SaveManagerTest.place("Market", 277100000), 50);
        MyFavorite2 list = openBookmarks();
        list.findViewById(R.id.title_btn).performClick();
        row(list, 1).findViewById(R.id.bookmark_listitem_edit).performClick();
        EditFavorite2 edit = Host.follow(list);
        assertEquals("Temple", ((EditText) edit.findViewById(R.id.editBookmark_et_bookmarkName)).getText().toString());
        save(edit, "Old temple");
        Host.returnResult(edit);
        assertEquals(list.getString(R.string.en_save_success), shadowOf(dialog()).getMessage());
        // After the rename, the edited record moves to row 0 and Market drops to row 1.
        assertEquals("Old temple", rowTitle(list, 0));

        row(list, 1).findViewById(R.id.bookmark_listitem_delete).performClick();
        // The delete prompt begins with the row's name followed by a space.
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Market "));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(list.getString(R.string.en_delete_success), shadowOf(dialog()).getMessage());
        assertEquals("Old temple", String.join(",", SaveManagerTest.names(FAVORITE)));
        assertEquals(1, ((ListView) list.findViewById(R.id.bookmark_ListView)).getAdapter().getCount());
    }

    @Test
    public void anEmptyNameShakesTheFieldAndSavesNothing() {
        longPressMap();
        navi.findViewById(R.id.poi_addtobookmark).performClick();
        EditFavorite2 edit = Host.follow(navi);
        // A name of only spaces counts as empty. The field gets a shake animation, the editor
        // stays open and nothing is stored.
        save(edit, "  ");
        assertFalse(shadowOf((View) edit.findViewById(R.id.editBookmark_et_bookmarkName)).getAnimations().isEmpty());
        assertFalse(edit.isFinishing());
        assertEquals(0, SaveManager.getCount(FAVORITE));
    }

    @Test
    public void theFiftiethBookmarkIsTheLastThePanelTakes() {
        // This fills the favourites to 50. After that, the panel's add button opens no editor and
        // the count stays the same.
        for (int i = 0; i < 50; i++) {
            SaveManager.saveData(FAVORITE, SaveManagerTest.place("p" + i, 277000000 + i), 50);
        }
        longPressMap();
        navi.findViewById(R.id.poi_addtobookmark).performClick();
        assertNull(shadowOf(navi).getNextStartedActivity());
        assertEquals(50, SaveManager.getCount(FAVORITE));
    }

    @Test
    public void aNewHomeMovesTheOldHomeBackToTheFavourites() {
        SaveManager.saveData(HOME, SaveManagerTest.place("Flat", 277000000), 1);
        SaveManager.saveData(FAVORITE, SaveManagerTest.place("House", 277100000), 50);
        MyFavorite2 list = openBookmarks();
        // With a home record present, row 0 is the home entry under its fixed title. House, the
        // only favourite, is row 1.
        assertEquals(list.getString(R.string.en_navi_route_plan2_gohome), rowTitle(list, 0));
        list.findViewById(R.id.title_btn).performClick();
        row(list, 1).findViewById(R.id.bookmark_listitem_edit).performClick();
        EditFavorite2 edit = Host.follow(list);
        edit.findViewById(R.id.editBookmark_cb_sethome).performClick();
        assertEquals(edit.getString(R.string.en_overwrite_home), shadowOf(dialog()).getMessage());
        // Setting the home box brings up an overwrite prompt. Even after the negative answer, the
        // save below makes House the home and moves Flat back to the favourites.
        click(DialogInterface.BUTTON_NEGATIVE);
        edit.findViewById(R.id.editBookmark_btn_save).performClick();
        Host.settle(20);
        Host.returnResult(edit);
        assertEquals("House", SaveManagerTest.names(HOME)[0]);
        assertEquals("Flat", String.join(",", SaveManagerTest.names(FAVORITE)));
        assertEquals("Flat", rowTitle(list, 1));
    }
}
