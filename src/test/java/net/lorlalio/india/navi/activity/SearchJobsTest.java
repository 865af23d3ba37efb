/*
 * Walks through the search screens a person reaches from the map once past the licence gate. Each
 * test starts on the map, follows every started activity with Host, feeds location fixes or a
 * refusal to GetGPS, and reads list rows only once enough of them have text. The chosen place must
 * show on the map after the finished screens hand back their results, innermost first. A test may
 * also check the keyword history or the place history stored on the card. The field seen keeps the
 * last alert already read, so alert() only returns the text of a newer one. Any step that stops
 * the server starts it again before the test ends.
 */
package net.lorlalio.india.navi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.navigation.PoiView;
import net.lorlalio.india.navi.utils.KeyWords;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.navi.utils.SaveDataToFile;
import net.lorlalio.india.naviten.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import start.Host;

/** Keyword, category and address search and going home, from the map behind the licence gate. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * The keyword history sits at this path under external storage, as one serialized KeyWords
     * object, and a test writes and reads that file directly.
     */
    private static final String KEYWORDS = "/ZDCNAVI/keywords.text";
    private IndiaNavi navi;
    /**
     * It begins as whatever dialog is showing after the gate, so that dialog is never taken for an
     * error alert.
     */
    private Dialog seen;

    @Before
    public void start() {
        navi = Host.startBehindGate();
        seen = ShadowDialog.getLatestDialog();
    }

    private static String text(String key) {
        // Strings are looked up by key through ResManager, so the expected text is whatever the
        // app itself would show.
        return ResManager.getInstance(RuntimeEnvironment.getApplication()).getString(key);
    }

    /** The person taps the search field on the map. */
    private FreewordSearch searchScreen() {
        navi.findViewById(R.id.h_search).performClick();
        return Host.follow(navi);
    }

    /** GetGPS, started by the screen, gets a fix at lat/lon (degrees), or the person gives up waiting. */
    private static void gps(Activity screen, double lat, double lon) {
        // A NaN latitude stands for a person who gives up: the back key leaves GetGPS without a
        // fix. Otherwise a network fix is simulated and the test waits for GetGPS to finish.
        // Either way GetGPS's result goes back to the screen that asked for it.
        GetGPS gps = Host.follow(screen);
        if (Double.isNaN(lat)) {
            gps.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            fix(LocationManager.NETWORK_PROVIDER, lat, lon);
            Host.await("the fix", gps::isFinishing);
        }
        Host.returnResult(gps);
    }

    /** The provider has a fix at lat/lon (degrees). */
    private static void fix(String provider, double lat, double lon) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager hands this location to the listeners of the given provider.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    private static void noFix(Activity screen) {
        gps(screen, Double.NaN, 0);
    }

    /** Connaught Place, New Delhi. */
    private static void fixInDelhi(Activity screen) {
        gps(screen, 28.6315, 77.2167);
    }

    /** Per row of the list on screen, the text of the first of the views it has, once min rows have one. */
    private static List<String> rows(Activity screen, int list, int min, int... views) {
        // The list is read again on every poll, since rows arrive asynchronously. Only the
        // children on screen are read, and a row with none of the views visible yields null; tests
        // skip such a row with subList. For example, views (text_name) on two result rows gives
        // their two names once min 2 rows have text.
        ListView lv = screen.findViewById(list);
        List<String> texts = new ArrayList<String>();
        Host.await("the list", () -> {
            texts.clear();
            for (int i = 0; i < lv.getChildCount(); i++) {
                String text = null;
                for (int view : views) {
                    TextView tv = lv.getChildAt(i).findViewById(view);
                    // The first visible view in the order given wins, so the order of views is a
                    // priority.
                    if (text == null && tv != null && tv.getVisibility() == View.VISIBLE) {
                        text = tv.getText().toString();
                    }
                }
                texts.add(text);
            }
            // Nulls are left out of the count, so a header row alone never ends the wait.
            return texts.stream().filter(t -> t != null).count() >= min;
        });
        return texts;
    }

    private static List<String> areas(Activity screen, int list, int min) {
        // Area rows use either of these two views, depending on the list.
        return rows(screen, list, min, R.id.textId, R.id.TextView_item_text);
    }

    private static void tap(Activity screen, int list, int position) {
        shadowOf((ListView) screen.findViewById(list)).performItemClick(position);
        Host.settle(50);
    }

    /** The text of the next alert that shows (the wait dialog is no alert). */
    private String alert() {
        // ProgressDialog is itself an AlertDialog, so it is excluded by name. The dialog must also
        // be showing and differ from seen, so an alert already read is never returned twice.
        Host.await("a dialog", () -> ShadowDialog.getLatestDialog() != seen
                && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        seen = ShadowDialog.getLatestDialog();
        CharSequence message = shadowOf((AlertDialog) seen).getMessage();
        // An alert with an empty message is read by its title.
        return String.valueOf(message != null && message.length() > 0 ? message : shadowOf((AlertDialog) seen).getTitle());
    }

    private void dismiss() {
        // Dismissing the alert read last lets the next alert() wait for a fresh one.
        seen.dismiss();
        Host.settle(20);
    }

    /** Hands each finished screen's result back, from the innermost to the map. */
    private static void unwind(Activity... screens) {
        for (Activity screen : screens) {
            // A screen that is still open fails here, naming itself in the message, before its
            // result is returned.
            assertTrue(screen + " stays open", screen.isFinishing());
            Host.returnResult(screen);
        }
    }

    private void assertOnMap(String name, String address, int lon, int lat) {
        // The map is drawn before the panel is read, since the panel's state is checked only after
        // a draw. The loop climbs from poi_name to its PoiView ancestor, and relies on poi_name
        // sitting inside one.
        Host.drawMap(IndiaNavi.mMapView, 200);
        View panel = navi.findViewById(R.id.poi_name);
        while (!(panel instanceof PoiView)) {
            panel = (View) panel.getParent();
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(name, ((TextView) navi.findViewById(R.id.poi_name)).getText().toString());
        assertEquals(address, ((TextView) navi.findViewById(R.id.poi_address)).getText().toString());
        // Position is compared within 20 map units, on longitude first and then latitude.
        assertEquals(lon, IndiaNavi.mMapView.getLongitude(), 20);
        assertEquals(lat, IndiaNavi.mMapView.getLatitude(), 20);
    }

    private List<Map<String, String>> placeHistory() {
        // Each entry is a map with at least the keys data_title and icon; index 0 is the oldest
        // kept entry.
        return new SaveDataToFile(navi).getData();
    }

    @Test
    public void keywordSearchWithAFixListsByDistanceAndThePickLandsOnTheMap() {
        ((TextView) navi.findViewById(R.id.h_search)).setText("metro");
        navi.findViewById(R.id.h_search_button).performClick();
        FreewordSearch search = Host.follow(navi);
        fixInDelhi(search);
        // With a Delhi fix, results come nearest first: 327m before 9.8km.
        assertEquals(List.of("Rajiv Chowk Metro Station", "Hauz Khas Metro Station"),
                rows(search, R.id.listfind, 2, R.id.text_name));
        assertEquals(List.of("327m", "9.8km"), rows(search, R.id.listfind, 2, R.id.text_number));

        tap(search, R.id.listfind, 0);
        unwind(search);
        assertOnMap("Rajiv Chowk Metro Station", "Connaught Place New Delhi 110001", 277990920, 103078080);
        Map<String, String> saved = placeHistory().get(0);
        assertEquals("Rajiv Chowk Metro Station", saved.get("data_title"));
        // A keyword pick stores its icon as the resource id in decimal text.
        assertEquals(String.valueOf(R.drawable.icon_b_5183), saved.get("icon"));
        // A new search screen lists the keyword history after a leading row, so row 1 is the
        // newest word.
        assertEquals(List.of("metro"), rows(searchScreen(), R.id.listfind, 1, R.id.child).subList(1, 2));
    }

    @Test
    public void withoutAFixResultsGoByNameAndTheKeywordHistoryKeepsTheNewest100WithoutRepeats() throws Exception {
        // Ninety-eight words kw0..kw97, then temple, then kw98 make exactly 100 kept words, with
        // kw98 the newest.
        KeyWords kept = new KeyWords();
        for (int i = 0; i < 98; i++) {
            kept.save("kw" + i);
        }
        kept.save("temple");
        kept.save("kw98");
        java.io.File file = new java.io.File(Environment.getExternalStorageDirectory() + KEYWORDS);
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(kept);
        }

        FreewordSearch search = searchScreen();
        List<String> shown = rows(search, R.id.listfind, 3, R.id.child);
        // Newest first: kw98, then temple, then kw97.
        assertEquals(List.of("kw98", "temple", "kw97"), shown.subList(1, 4));
        assertEquals(11, ((ListView) search.findViewById(R.id.listfind)).getCount());
        AutoCompleteTextView edit = search.findViewById(R.id.edit);
        // The completion adapter holds all 100 words, while the list view counts 11 rows.
        assertEquals(100, edit.getAdapter().getCount());
        edit.setText("tem");
        Host.await("the completion list", edit::isPopupShowing);
        assertEquals("temple", edit.getAdapter().getItem(0));

        edit.setText("metro");
        search.findViewById(R.id.searchbtn).performClick();
        // Without a fix, results are sorted by name (Hauz before Rajiv) and the distance column is
        // blank.
        noFix(search);
        assertEquals(List.of("Hauz Khas Metro Station", "Rajiv Chowk Metro Station"),
                rows(search, R.id.listfind, 2, R.id.text_name));
        assertEquals(List.of("", ""), rows(search, R.id.listfind, 2, R.id.text_number));

        search.onBackPressed();
        // Searching metro made it the newest, so the list now reads metro, kw98, temple.
        assertEquals(List.of("metro", "kw98", "temple"), rows(search, R.id.listfind, 3, R.id.child).subList(1, 4));
        // Row 3 is temple. Searching it again moves it to the front rather than adding a second
        // copy.
        tap(search, R.id.listfind, 3);
        noFix(search);
        assertEquals(List.of("Laxminarayan Temple", "Lotus Temple"), rows(search, R.id.listfind, 2, R.id.text_name));

        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // After 101 distinct saves the oldest word, kw0, is dropped and kw1 stays, so the size
            // is still 100. Temple moves ahead of metro without repeating.
            List<String> now = ((KeyWords) in.readObject()).getS_array();
            assertEquals(100, now.size());
            assertEquals(List.of("temple", "metro", "kw98"), now.subList(0, 3));
            assertFalse(now.contains("kw0"));
            assertTrue(now.contains("kw1"));
        }
    }

    @Test
    public void categorySearchNearTheFixGoesDownToAPlaceOnTheMap() {
        FreewordSearch search = searchScreen();
        search.findViewById(R.id.btn_cate).performClick();
        // The category screen starts its own GetGPS, and the Delhi fix then orders the top
        // categories.
        BuildingClassAllInquiry top = Host.follow(search);
        fixInDelhi(top);
        assertEquals(List.of("Transport", "Health"), rows(top, R.id.ls_notsort, 2, R.id.text_name).subList(0, 2));
        tap(top, R.id.ls_notsort, 0);
        BuildingClassInquiry sub = Host.follow(top);
        assertEquals(List.of("Railway Station", "Metro Station", "Bus Terminal"),
                rows(sub, R.id.ls_notsort, 3, R.id.text_name));
        tap(sub, R.id.ls_notsort, 1);
        BuildingInquiry places = Host.follow(sub);
        // A single Metro Station place lies 327m from the fix.
        assertEquals(List.of("327m"), rows(places, R.id.ls_notsort, 1, R.id.text_number));

        tap(places, R.id.ls_notsort, 0);
        // Four screens are open by now, and their results must go back innermost first for the
        // pick to reach the map.
        unwind(places, sub, top, search);
        assertOnMap("Rajiv Chowk Metro Station", "Connaught Place New Delhi 110001", 277990920, 103078080);
        assertEquals("Rajiv Chowk Metro Station", placeHistory().get(0).get("data_title"));
    }

    @Test
    public void categorySearchInAChosenAreaListsThatAreasPlaces() {
        FreewordSearch search = searchScreen();
        search.findViewById(R.id.btn_cate).performClick();
        BuildingClassAllInquiry top = Host.follow(search);
        // Without a fix, the category screen needs an area chosen by hand.
        noFix(top);
        top.findViewById(R.id.btn_change).performClick();
        AddressList2 areas = Host.follow(top);
        // Row 0 of the area list is the current-location entry and row 1 is Delhi.
        assertEquals(List.of(text("current_location"), "Delhi"), areas(areas, R.id.ListView_main, 3).subList(0, 2));
        tap(areas, R.id.ListView_main, 1);
        AddressInquiry2 delhi = Host.follow(areas);
        assertEquals("Central Delhi", areas(delhi, R.id.ListView_inquiry_result, 3).get(0));
        tap(delhi, R.id.ListView_inquiry_result, 0);
        unwind(delhi, areas);

        // The chosen area's name replaces the location label on the category screen.
        assertEquals("Central Delhi", ((TextView) top.findViewById(R.id.t_currentLocation)).getText().toString());
        // The wait makes sure the category rows have loaded before item 5 is read.
        rows(top, R.id.ls_notsort, 2, R.id.text_name);
        assertEquals("Hotels", ((ListView) top.findViewById(R.id.ls_notsort)).getItemAtPosition(5));
        tap(top, R.id.ls_notsort, 5);
        BuildingClassInquiry sub = Host.follow(top);
        tap(sub, R.id.ls_notsort, 0);
        BuildingInquiry places = Host.follow(sub);
        assertEquals(List.of("Hotel Ajanta"), rows(places, R.id.ls_notsort, 1, R.id.text_name));
        tap(places, R.id.ls_notsort, 0);
        unwind(places, sub, top, search);
        assertOnMap("Hotel Ajanta", "Arakashan Road New Delhi 110055", 277970400, 103122000);
    }

    @Test
    public void theLocationServicesFixServesTheKeywordSearchAndTheCategoriesCurrentLocation() {
        // The GPS provider's fix comes before any screen asks, so the keyword search uses it
        // without starting GetGPS; the assertNull below checks that.
        fix(LocationManager.GPS_PROVIDER, 28.6315, 77.2167); // the location service hears it
        Host.settle(50);
        FreewordSearch search = searchScreen();
        ((TextView) search.findViewById(R.id.edit)).setText("metro");
        search.findViewById(R.id.searchbtn).performClick();
        assertEquals(List.of("327m", "9.8km"), rows(search, R.id.listfind, 2, R.id.text_number));
        assertNull(shadowOf(search).getNextStartedActivity());

        search.onBackPressed();
        search.findViewById(R.id.btn_cate).performClick();
        BuildingClassAllInquiry top = Host.follow(search);
        noFix(top);
        top.findViewById(R.id.btn_change).performClick();
        AddressList2 areas = Host.follow(top);
        // Choosing the current-location row makes the area list start GetGPS itself. The label
        // then goes back to current location, and the categories are ordered by the Delhi fix.
        tap(areas, R.id.ListView_main, 0);
        fixInDelhi(areas);
        unwind(areas);
        assertEquals(text("current_location"), ((TextView) top.findViewById(R.id.t_currentLocation)).getText().toString());
        assertEquals(List.of("Transport", "Health"), rows(top, R.id.ls_notsort, 2, R.id.text_name).subList(0, 2));
    }

    @Test
    public void categoriesWithNothingNearSayThereIsNoNextLevel() {
        FreewordSearch search = searchScreen();
        search.findViewById(R.id.btn_cate).performClick();
        BuildingClassAllInquiry top = Host.follow(search);
        // Near this fix no place lies within reach, so choosing among the categories ends in the
        // no-next-level alert.
        gps(top, 19.0760, 72.8777); // Mumbai, far from every place
        assertEquals(text("category_no_next"), alert());
    }

    /** From the map to the address list and on through the areas at the given rows: the screens, the last first. */
    private List<Activity> drillDown(int... path) {
        // The list is kept newest first, so index 0 is always the screen being tapped and the
        // whole list is already in unwind order.
        FreewordSearch search = searchScreen();
        search.findViewById(R.id.btn_add).performClick();
        Activity states = Host.follow(search);
        List<Activity> screens = new ArrayList<Activity>(List.of(states, search));
        for (int row : path) {
            down(screens, row);
        }
        return screens;
    }

    /** The rows of the last area list, and the next level from the given row. */
    private static List<String> down(List<Activity> screens, int row) {
        // Only the first area screen, when just it and the search are open, uses ListView_main;
        // deeper levels use ListView_inquiry_result.
        int list = screens.size() == 2 ? R.id.ListView_main : R.id.ListView_inquiry_result;
        List<String> shown = areas(screens.get(0), list, 3);
        tap(screens.get(0), list, row);
        screens.add(0, Host.follow(screens.get(0)));
        return shown;
    }

    /** The area list's rows after a drill-down, and the pick of one of them, back to the map. */
    private List<String> pick(List<Activity> screens, int row) {
        // Every drill-down level's first row is the centre of that area, so row 0 picks the area
        // itself.
        List<String> shown = areas(screens.get(0), R.id.ListView_inquiry_result, 3);
        tap(screens.get(0), R.id.ListView_inquiry_result, row);
        unwind(screens.toArray(new Activity[0]));
        return shown;
    }

    @Test
    public void addressDrillDownPicksALeafOnTheMap() {
        List<Activity> screens = drillDown();
        assertEquals(List.of("Delhi", "Haryana", "Uttar Pradesh"), down(screens, 0));
        // Going down from Delhi lists its centre first and then its districts.
        assertEquals(List.of(text("center_of") + " Delhi", "Central Delhi", "New Delhi", "South Delhi"), down(screens, 2));
        assertEquals(List.of(text("center_of") + " New Delhi", "Chanakyapuri"), pick(screens, 1).subList(0, 2));
        assertOnMap("Chanakyapuri", "Chanakyapuri - New Delhi - Delhi", 277873200, 102945600);
        // An address pick stores the point icon, unlike the category icon of a keyword pick.
        assertEquals(String.valueOf(R.drawable.icn_point), placeHistory().get(0).get("icon"));
    }

    @Test
    public void theCentreOfAnAreaIsAPickAndThePlaceHistoryKeepsTheNewest50Once() {
        SaveDataToFile history = new SaveDataToFile(navi);
        for (int i = 0; i < 50; i++) {
            // Fifty entries fill the history, and entry 1 is already Delhi with the same
            // coordinates its centre pick will carry.
            history.saveDataToSDCard(i == 1 ? new String[] { "Delhi", "277952400", "103010040", "Delhi", "icn_point" }
                    : new String[] { "p" + i, String.valueOf(277000000 + i), "103000000", "a" + i, "icn_point" });
        }
        assertEquals(text("center_of") + " Delhi", pick(drillDown(0), 0).get(0));
        assertOnMap("Delhi", "Delhi", 277952400, 103010040);
        List<Map<String, String>> kept = placeHistory();
        // Picking the Delhi centre moves the existing Delhi entry to the end instead of adding a
        // copy: p0 stays first, p2 moves up to index 1, and Delhi is at 49.
        assertEquals(List.of("p0", "p2", "Delhi"), List.of(kept.get(0).get("data_title"), kept.get(1).get("data_title"),
                kept.get(49).get("data_title")));

        pick(drillDown(0, 1), 0);
        kept = placeHistory();
        // A new place, Central Delhi, pushes out the oldest entry p0, so 50 are kept with p2
        // first, Delhi at 48 and Central Delhi last.
        assertEquals(50, kept.size());
        assertEquals(List.of("p2", "Delhi", "Central Delhi"), List.of(kept.get(0).get("data_title"),
                kept.get(48).get("data_title"), kept.get(49).get("data_title")));
    }

    private static void storeHome() {
        POIData home = new POIData();
        home.m_sName = "My home";
        home.m_sAddress = "Lodhi Road New Delhi 110003";
        home.m_wLong = 277990920;
        home.m_wLat = 102935160;
        // The home record holds at most one entry.
        SaveManager.saveData("record_poi_home", home, 1);
    }

    @Test
    public void goHomeShowsTheStoredHomeOnTheMap() {
        storeHome();

        FreewordSearch search = searchScreen();
        search.findViewById(R.id.layout_home).performClick();
        unwind(search);
        // The map shows the home under the go-home label, not under its stored name.
        assertOnMap(text("navi_route_plan2_gohome"), "Lodhi Road New Delhi 110003", 277990920, 102935160);
    }

    @Test
    public void inRoutePlanningAPickOrHomeFillsTheRoutesEnds() {
        storeHome();
        navi.findViewById(R.id.h_navi).performClick();
        // The route planner opens the same search screen for each end of the route, and each pick
        // comes back as that end's label.
        NaviRoutePlan2Activity plan = Host.follow(navi);

        plan.findViewById(R.id.category_destination).performClick();
        FreewordSearch search = Host.follow(plan);
        AutoCompleteTextView edit = search.findViewById(R.id.edit);
        edit.setText("metro");
        search.findViewById(R.id.searchbtn).performClick();
        fixInDelhi(search);
        rows(search, R.id.listfind, 2, R.id.text_name);
        tap(search, R.id.listfind, 1);
        unwind(search);
        assertEquals("Hauz Khas Metro Station", ((TextView) plan.findViewById(R.id.category_destination)).getText().toString());

        plan.findViewById(R.id.category_start).performClick();
        search = Host.follow(plan);
        search.findViewById(R.id.layout_home).performClick();
        unwind(search);
        // Home fills the start under the home label, and the planner stays open afterwards.
        assertEquals(text("home"), ((TextView) plan.findViewById(R.id.category_start)).getText().toString());
        assertFalse(plan.isFinishing());
    }

    @Test
    public void searchMistakesReachThePerson() throws Exception {
        navi.findViewById(R.id.h_search_button).performClick();
        // An empty map field raises the input alert and starts no screen.
        assertEquals(text("input_key_error"), alert());
        assertNull(shadowOf(navi).getNextStartedActivity());
        dismiss();

        FreewordSearch search = searchScreen();
        search.findViewById(R.id.layout_home).performClick();
        // With no stored home, the home row shows an alert and leaves the search screen open.
        assertEquals(text("no_home_data"), alert());
        assertFalse(search.isFinishing());
        dismiss();

        AutoCompleteTextView edit = search.findViewById(R.id.edit);
        edit.setText("nowhere");
        search.findViewById(R.id.searchbtn).performClick();
        noFix(search);
        assertEquals(text("error_data"), alert());
        dismiss();

        // An empty word still goes through GetGPS before the parameter error shows.
        edit.setText("");
        search.findViewById(R.id.searchbtn).performClick();
        noFix(search);
        assertEquals(text("error_input_parameter"), alert());
        dismiss();

        edit.setText("metro");
        // Stopping the server makes the search fail with the network error. The finally block
        // starts it again so later tests reach it even if the assertion fails.
        StandInServer.stop();
        try {
            search.findViewById(R.id.searchbtn).performClick();
            noFix(search);
            assertEquals(text("error_net"), alert());
        } finally {
            StandInServer.start();
        }
        assertFalse(search.isFinishing());
    }
}
