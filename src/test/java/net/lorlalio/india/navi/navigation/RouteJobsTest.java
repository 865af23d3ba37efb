/*
 * Drives the app's route jobs end to end under Robolectric: planning a route from a pin on the
 * map, the checks of the planning screen, route cards and their settings, simulated and real
 * guidance with a reroute, a Facebook post on arrival, the node list, and resuming the last route
 * after a restart. The fields carry state between helpers: planToAPointOnTheMap sets navi, map and
 * pin, then searchFrom sets here relative to pin, so they must be called in that order, followed
 * by waiting for the plan to finish and returning its result. Guidance work is driven by drawing
 * the map in until, which fails after 30 s.
 */
package net.lorlalio.india.navi.navigation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.lorlalio.android.map.lib.maps.MapView;
import net.lorlalio.android.navi.lib.navi.NAGeoLocation;
import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.activity.NaviRoutePlan2Activity;
import net.lorlalio.india.navi.activity.NodeListActivity;
import net.lorlalio.india.navi.activity.Settings_RouteCalculation;
import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import start.Host;

/**
 * The route jobs from the program's start behind the licence gate, on the stand-in route
 * server: routes are L-shaped (north first for the fastest, east first for the shortest).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest {
    private IndiaNavi navi;
    private MapView map;
    /**
     * Both are {longitude, latitude}; pin is set by planToAPointOnTheMap and here by searchFrom.
     */
    private int[] pin, here; // the place picked on the map and the GPS fix, 1/3600000 degree

    /**
     * The static fields are reset through reflection because several of them are private; restart
     * calls this too, between ending the process and starting the app.
     */
    @Before
    public void freshProcess() throws Exception {
        // Statics outlive a test in this JVM; a new process starts without them.
        set(NaviRoutePlan2Activity.class, "startPoint", new NaviPoint());
        set(NaviRoutePlan2Activity.class, "destPoint", new NaviPoint());
        ((Map<?, ?>) get(NaviRoutePlan2Activity.class, "i18nCache")).clear();
        NaviRoutePlan2Activity.pointList = null;
        NaviRoutePlan2Activity.priority = NaviRoutePlan2Activity.HORI;
        set(NaviProcessor.class, "naviProcessor", null);
        set(Settings_RouteCalculation.class, "s_oPre", null);
        Request.POSTED.clear();
    }

    @Test
    public void routeSearchToAPointOnTheMapFromTheCurrentLocation() throws Exception {
        NaviRoutePlan2Activity plan = planToAPointOnTheMap();
        assertEquals(text("current_location"), text(plan, R.id.category_start));
        assertEquals(text("poi_map"), text(plan, R.id.category_destination));
        // The car is put 14400 units west (about 392 m) and 10800 south (about 334 m) of the pin.
        searchFrom(plan, 14400, 10800);
        Host.await("the route", plan::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(plan).getResultCode());
        Intent result = shadowOf(plan).getResultIntent();
        assertEquals(4, result.getIntExtra("naviType", 0));
        // The start and goal come back as {start longitude, start latitude, goal longitude, goal
        // latitude}.
        assertArrayEquals(new int[] { here[0], here[1], pin[0], pin[1] }, result.getIntArrayExtra("startgoal"));
        assertEquals(text("poi_map"), ((NaviPoint) result.getSerializableExtra("destpoint")).getPointName());
        // The stored route request must name both ends; the file content is the failure message,
        // to show what was sent.
        assertTrue(SaveManager.readStringFromFile("navi.rcd"), SaveManager.readStringFromFile("navi.rcd")
                .contains("&stx=" + here[0] + "&sty=" + here[1] + "&edx=" + pin[0] + "&edy=" + pin[1] + "&"));
        Host.returnResult(plan);
        // back on the map, the routes to choose from
        assertTrue(navi.findViewById(R.id.btn_start).isShown());
        assertTrue(navi.findViewById(R.id.routes_views).isShown());
    }

    @Test
    public void routePlanningChecksTheStartAndTheDestination() throws Exception {
        startApp();
        navi.findViewById(R.id.h_navi).performClick();
        NaviRoutePlan2Activity plan = Host.follow(navi);
        plan.findViewById(R.id.start_search).performClick();
        assertEquals(text("navi_destination_null"), message());
        click(DialogInterface.BUTTON_NEGATIVE);
        plan.findViewById(R.id.btn_change).performClick();
        plan.findViewById(R.id.start_search).performClick();
        assertEquals(text("navi_departure_null"), message());
        click(DialogInterface.BUTTON_NEGATIVE);
        plan.findViewById(R.id.btn_change).performClick();

        // the destination by keyword; the pick goes to the history
        plan.findViewById(R.id.category_destination).performClick();
        Activity search = Host.follow(plan);
        ((EditText) search.findViewById(R.id.edit)).setText("Khan Market");
        search.findViewById(R.id.searchbtn).performClick();
        // The keyword search first waits on a location screen, which gets a network fix near the
        // destination.
        Activity gps = Host.follow(search);
        fix(LocationManager.NETWORK_PROVIDER, 278000000, 102950000);
        Host.returnResult(gps);
        ListView found = search.findViewById(R.id.listfind);
        // The results list has a header until the places arrive; its removal marks the end of the
        // search.
        Host.await("the places found", () -> found.getHeaderViewsCount() == 0);
        found.performItemClick(null, 0, 0);
        Host.returnResult(search);
        assertEquals("Khan Market", text(plan, R.id.category_destination));
        ListView history = plan.findViewById(R.id.naviRouteHistory);
        assertEquals(2, history.getCount()); // the header and the pick

        // the same place as the start, from the history
        plan.findViewById(R.id.category_start).performClick();
        Activity back = Host.follow(plan);
        back.finish();
        Host.returnResult(back);
        // Position 0 is the header, so position 1 is the place just picked.
        history.performItemClick(null, 1, 1);
        assertEquals("Khan Market", text(plan, R.id.category_start));
        plan.findViewById(R.id.start_search).performClick();
        assertEquals(text("navi_departure_destination_same"), message());
        click(DialogInterface.BUTTON_NEGATIVE);

        // from home, saved as the favorites screen saves it
        POIData home = new POIData();
        home.m_sName = "Home";
        home.m_sAddress = "Lodhi Road New Delhi";
        home.m_wLong = 277980000;
        home.m_wLat = 102900000;
        // The home record is saved with a cap of 1, as the single entry of its table.
        SaveManager.saveData("record_poi_home", home, 1);
        plan.findViewById(R.id.layout_home).performClick();
        assertEquals(text("home"), text(plan, R.id.category_start));
        plan.findViewById(R.id.start_search).performClick();
        Host.await("the route", plan::isFinishing);
        // The start is home's saved coordinates and the goal those of the place picked from the
        // search.
        assertTrue(SaveManager.readStringFromFile("navi.rcd"), SaveManager.readStringFromFile("navi.rcd")
                .contains("&stx=277980000&sty=102900000&edx=278017200&edy=102961080&"));
    }

    @Test
    public void aFailedRouteRequestSaysNoRouteWasFound() throws Exception {
        NaviRoutePlan2Activity plan = planToAPointOnTheMap();
        // With the server stopped the route request fails: the plan screen stays open and no route
        // file is written.
        StandInServer.stop();
        try {
            searchFrom(plan, 14400, 10800);
            Host.await("the failure", () -> text("navi_route_plan_unable").equals(message()));
            assertFalse(plan.isFinishing());
            assertFalse(SaveManager.isExistFile("navi.rcd"));
        } finally {
            // Restarted in finally so that later tests still have the server.
            StandInServer.start();
        }
    }

    @Test
    public void alternativesWithTimeOrDistanceSettingsAndStart() throws Exception {
        NaviRoutePlan2Activity plan = planToAPointOnTheMap();
        // About 1955 m east plus 1112 m north, roughly 3 km, so both cards show 3 km.
        searchFrom(plan, 72000, 36000); // 1955 m east, 1112 m north
        Host.await("the route", plan::isFinishing);
        Host.returnResult(plan);
        ViewPager cards = navi.findViewById(R.id.routes_views);
        assertEquals(2, RoutesView.nodeAdapter.MAX);
        for (int i = 0; i < 2; i++) { // time first: minutes, then 3 km
            assertEquals("3", text(cards.getChildAt(i), R.id.routes_distance));
            assertEquals("km", text(cards.getChildAt(i), R.id.routes_distance_unit));
            assertTrue(cards.getChildAt(i).findViewById(R.id.routes_time2).isShown());
        }
        // In time-first order the time is shown in routes_time2; this value is kept to compare
        // after the speed changes.
        String minutes = text(cards.getChildAt(0), R.id.routes_time2);

        // distance first: fetched again, shortest first
        navi.findViewById(R.id.result_distance).performClick();
        // The request is sent again, and its stored URL ends with zdcrt=s once the shortest route
        // has been fetched; the settle lets the cards redraw.
        Host.await("the shortest route", () -> SaveManager.isExistFile("navi.rcd") && read("navi.rcd").endsWith("zdcrt=s"));
        Host.settle(300);
        cards = navi.findViewById(R.id.routes_views);
        assertTrue(cards.getChildAt(0).findViewById(R.id.routes_time1).isShown());

        // the gear: faster ordinary roads, times computed again
        ((View) navi.findViewById(R.id.result_time).getParent().getParent()).findViewById(R.id.h_settings)
                .performClick();
        Activity settings = Host.follow(navi);
        settings.findViewById(R.id.settings_routecalculation_Generalspeed).performClick();
        AlertDialog speeds = (AlertDialog) ShadowDialog.getLatestDialog();
        // The last item of the speed list is the fastest, so the computed times must change from
        // the ones kept earlier.
        shadowOf(speeds).clickOnItem(speeds.getListView().getCount() - 1); // the fastest
        Host.settle(50);
        settings.finish();
        Host.returnResult(settings);
        cards = navi.findViewById(R.id.routes_views);
        assertNotEquals(minutes, text(cards.getChildAt(0), R.id.routes_time1));

        // the second route, north first
        cards.getChildAt(0).findViewById(R.id.routes_right).performClick();
        Host.settle(100);
        // The right arrow moves the pager to the second card, index 1.
        assertEquals(1, RoutesView.View_Cur_Index);

        // Start with GPS off: the location settings first
        LocationManager location = navi.getSystemService(LocationManager.class);
        // With GPS off, Start first asks to open the location settings; GPS is turned back on and
        // simulation chosen before the settings screen returns.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        navi.findViewById(R.id.btn_start).performClick();
        assertEquals(text("gps_disable"), message());
        click(DialogInterface.BUTTON_POSITIVE);
        Intent settingsScreen = shadowOf(navi).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settingsScreen.getAction());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        prefs().putInt("navigation_mode", 1).commit(); // simulation
        shadowOf(navi).receiveResult(settingsScreen, Activity.RESULT_CANCELED, null);
        Activity start = Host.follow(navi);
        assertEquals(1, shadowOf(start).peekNextStartedActivity().getIntExtra("naviType", 0));
        Host.follow(start);
        // Route 1 is the second card, the north-first route, so the simulated car first moves
        // north without changing longitude.
        assertEquals(1, NaviProcessor.getInstance().getRouteID());
        // the simulated car goes north first
        until("the car on the way north", () -> car().latitude > here[1] + 1000);
        assertEquals(here[0], car().longitude);
        end();
    }

    @Test
    public void simulatedGuidanceToArrival() throws Exception {
        startGuidance(1);
        // the next turn: 300 m, then right into the road to Meerut, a main road of 60 km/h
        assertEquals("300", text(navi, R.id.topTxt));
        assertEquals("Meerut direction", text(navi, R.id.top_sidename));
        assertTrue(text(navi, R.id.topName).matches("Marg \\d+")); // the road turned into
        until("the speed limit", () -> navi.findViewById(R.id.speed_limit_tv).isShown());
        assertEquals("60", text(navi, R.id.speed_limit_tv));
        until("the car on the way north", () -> car().latitude > here[1] + 3000);
        assertEquals(here[0], car().longitude);
        // The whole route is about 334 + 392 m, so under 700 m remain once the car is well on its
        // way north.
        assertTrue(Integer.parseInt(text(navi, R.id.goalDistTV)) < 700);
        assertTrue(navi.findViewById(R.id.goalDistTV).getWidth() > 0); // beside the end button
        assertFalse(navi.findViewById(R.id.loadingly).isShown()); // only while rerouting
        // the junction ahead, and its voice: the turn, then the road's name fetched and saved
        ImageView junction = navi.findViewById(R.id.crossImgView);
        until("the junction", () -> junction.isShown() && junction.getDrawable() instanceof BitmapDrawable);
        until("the turn announced", () -> Host.PLAYED.contains("Meerut"));
        // The turn clip must be played, not as the first clip, and before navisound103.
        int turn = Host.PLAYED.indexOf("navisound115"); // turn right
        assertTrue(Host.PLAYED.toString(), turn > 0 && Host.PLAYED.indexOf("navisound103") > turn);
        // the prompts keep the volume set, 50%: 7 of the music stream's 15 steps
        assertEquals(7, navi.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
        // The road name is fetched as audio and kept in external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ZDCNAVI/SaveData/Meerut.mp3").isFile());
        until("the car on the way east", () -> car().longitude > here[0] + 3000);
        // On the east leg the car holds the pin's latitude.
        assertEquals(pin[1], car().latitude);
        until("the arrival", () -> text("navi_reach_end").equals(message()));
        until("the goal sound", () -> Host.PLAYED.contains("navisound181"));
        click(DialogInterface.BUTTON_POSITIVE);
        // the end button ends the guidance and goes back to planning
        end();
        // After the end button the app is back out of guidance and opens the planning screen.
        assertTrue(IndiaNavi.naviManager.isNonNaviState());
        assertNotNull(Host.<NaviRoutePlan2Activity>follow(navi));
    }

    @Test
    public void realGuidanceReroutesAndPostsTheArrival() throws Exception {
        // Both flags are set first, so arrival posts to Facebook without asking.
        prefs().putBoolean("auto_post", true).putBoolean("public_permission", true).commit();
        startGuidance(0);
        Session.openActiveSession(navi, true, null); // as the Facebook settings' connect does
        // north, then off the route to the west
        drive(here[0], here[1], here[0], here[1] + 5400);
        drive(here[0], here[1] + 5400, here[0] - 12000, here[1] + 5400);
        until("a new route", () -> NaviProcessor.getInstance().getNaviGuide().getDownURL().contains("&gcf=80"));
        String url = NaviProcessor.getInstance().getNaviGuide().getDownURL();
        // The new request starts where the car was when the reroute began, so the next drives
        // begin from that longitude.
        int lon = Integer.parseInt(url.replaceAll(".*&stx=(\\d+)&.*", "$1"));
        assertTrue(url, lon < here[0] - 3000 && url.contains("&sty=" + (here[1] + 5400) + "&edx=" + pin[0]));
        // the new route from there: north, then east to the goal
        until("the new route", () -> !NaviProcessor.getInstance().isReroute);
        Host.settle(200);
        assertTrue(IndiaNavi.naviManager.isNaviRunningState()); // guidance goes on, on the new route
        drive(lon, here[1] + 5400, lon, pin[1]);
        drive(lon, pin[1], pin[0], pin[1]);
        until("the arrival", () -> text("true_navi_reach_end").equals(message()));
        until("the post", () -> Request.POSTED.size() == 1);
        String message = Request.POSTED.get(0).getString("message");
        assertTrue(message, message.startsWith("Just arrived at " + text("poi_map") + " - Navigated by "));
        // Splitting on @ or a comma gives the link's base, its latitude and its longitude; 1e-5
        // degree is a tighter check than the sharing tests use.
        String[] link = Request.POSTED.get(0).getString("link").split("@|,");
        assertEquals("http://maps.google.com/?q=Point+on+map", link[0]);
        assertEquals(pin[1] / 3600000.0, Double.parseDouble(link[1]), 1e-5);
        assertEquals(pin[0] / 3600000.0, Double.parseDouble(link[2]), 1e-5);
        click(DialogInterface.BUTTON_POSITIVE);
        end();
    }

    @Test
    public void routeNodeListDuringGuidance() throws Exception {
        startGuidance(0);
        map.getRouteDetail().performClick();
        NodeListActivity nodes = Host.follow(navi);
        assertEquals(text("route_detail_title"), text(nodes, R.id.title_text));
        ListView list = nodes.findViewById(R.id.NodeList_ListView);
        // The list runs from the goal back to the start, and each distance is counted from the
        // node before.
        assertEquals(3, list.getCount()); // the goal first, the turn, the start
        assertEquals(text("navi_end_point"), text(list.getChildAt(0), R.id.nodeNameView));
        assertTrue(list.getChildAt(0).findViewById(R.id.nodeNameView).getWidth() > 0);
        assertEquals("350m", text(list.getChildAt(0), R.id.distAndTimeView)); // each from the node before
        assertEquals("300m", text(list.getChildAt(1), R.id.distAndTimeView));
        assertTrue(text(list.getChildAt(1), R.id.nodeNameView).matches("Marg \\d+")); // the road turned into
        assertEquals(text("navi_start_point"), text(list.getChildAt(2), R.id.nodeNameView));
        // Clicking the turn's row opens its junction image inside that row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ImageView junction = list.getChildAt(1).findViewById(R.id.dirDetail);
        assertTrue(junction.isShown() && junction.getDrawable() instanceof BitmapDrawable);
        nodes.finish();
        end();
    }

    @Test
    public void theLastRouteResumesAtStartOrIsForgotten() throws Exception {
        NaviRoutePlan2Activity plan = planToAPointOnTheMap();
        searchFrom(plan, 14400, 10800);
        Host.await("the route", plan::isFinishing);
        Host.returnResult(plan);

        // After a restart the saved route offers to resume: yes resumes real guidance to the same
        // goal, and no deletes the route file.
        restart();
        assertEquals(text("navi_ask_open_lastnavi"), message());
        click(DialogInterface.BUTTON_POSITIVE);
        until("guidance", () -> IndiaNavi.naviManager.isNaviRunningState()
                && NaviProcessor.getInstance().getGoalPoint() != null && navi.findViewById(R.id.end_btn) != null);
        NAGeoLocation goal = NaviProcessor.getInstance().getGoalPoint();
        assertArrayEquals(pin, new int[] { goal.longitude, goal.latitude });
        assertTrue(IndiaNavi.naviManager.isTrueNavi());
        end();

        restart();
        assertEquals(text("navi_ask_open_lastnavi"), message());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(SaveManager.isExistFile("navi.rcd"));
    }

    // The person's steps.

    private void startApp() {
        // The map is drawn for 300 ms so that it has a size before any touch.
        navi = Host.startBehindGate();
        map = IndiaNavi.mMapView;
        Host.drawMap(map, 300);
    }

    private void restart() throws Exception {
        // The order matters: the statics are reset before the app starts again, as in a new
        // process.
        navi.finish();
        Host.endProcess();
        freshProcess();
        startApp();
    }

    /** A long press on the map, then directions to the place from its panel. */
    private NaviRoutePlan2Activity planToAPointOnTheMap() {
        // The press is 40 px right of and below the centre; the looper is idled for 1 s and the up
        // event is dated 1000 ms later, so the press counts as long.
        startApp();
        View surface = map.getSubView();
        long now = SystemClock.uptimeMillis();
        int x = surface.getWidth() / 2 + 40, y = surface.getHeight() / 2 + 40;
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle(300);
        navi.findViewById(R.id.poi_directto).performClick();
        NaviRoutePlan2Activity plan = Host.follow(navi);
        // Elements 1 and 2 of the goal parameters are read as the pin's longitude and latitude.
        String[] goal = plan.getIntent().getStringArrayExtra("params_navi_goal");
        pin = new int[] { Integer.parseInt(goal[1]), Integer.parseInt(goal[2]) };
        return plan;
    }

    /** Search, with the current location this far west and south of the destination. */
    private void searchFrom(NaviRoutePlan2Activity plan, int west, int south) {
        // The search opens a location screen that returns once it has a network fix.
        plan.findViewById(R.id.start_search).performClick();
        Activity gps = Host.follow(plan);
        here = new int[] { pin[0] - west, pin[1] - south };
        fix(LocationManager.NETWORK_PROVIDER, here[0], here[1]);
        Host.returnResult(gps);
    }

    /** A route of 300 m north and 400 m east, and its guidance: 0 real, 1 simulated. */
    private void startGuidance(int mode) {
        // The simulation speed is set with the mode before Start; Start opens a screen that opens
        // another, hence the two follows.
        NaviRoutePlan2Activity plan = planToAPointOnTheMap();
        searchFrom(plan, 14400, 10800);
        Host.await("the route", plan::isFinishing);
        Host.returnResult(plan);
        prefs().putInt("navigation_mode", mode).putInt("navi_simulate_speed", 200).commit();
        navi.findViewById(R.id.btn_start).performClick();
        Host.follow(Host.follow(navi));
        until("the guidance screen", () -> navi.findViewById(R.id.end_btn) != null);
    }

    private void end() {
        // The end button always asks route_exit first, and the positive button confirms.
        navi.findViewById(R.id.end_btn).performClick();
        assertEquals(text("route_exit"), message());
        click(DialogInterface.BUTTON_POSITIVE);
    }

    /** GPS fixes every 40 m from one point to another, as the car drives. */
    private void drive(int lon0, int lat0, int lon1, int lat1) {
        // Like GuidanceTest's drive but every 40 m; each fix is followed by 800 ms of map drawing
        // so that the location service passes it on.
        int steps = (int) Math.max(1, Math.hypot((lon1 - lon0) * 0.0272, (lat1 - lat0) * 0.0309) / 40);
        for (int i = 1; i <= steps; i++) {
            fix(LocationManager.GPS_PROVIDER, lon0 + (lon1 - lon0) * i / steps, lat0 + (lat1 - lat0) * i / steps);
            Host.drawMap(map, 800); // the location service passes on a fix every 500 ms at most
        }
    }

    private static void fix(String provider, int lon, int lat) {
        // Units are turned into degrees, and the fix is given 10 m accuracy and the current time
        // so that it is not ignored as stale.
        Location fix = new Location(provider);
        fix.setLongitude(lon / 3600000.0);
        fix.setLatitude(lat / 3600000.0);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        // The fix is fed to the LocationManager of the running IndiaNavi, since the app listens
        // there.
        shadowOf(IndiaNavi.getIndiaNavi().getSystemService(LocationManager.class)).simulateLocation(fix);
        Host.settle(20);
    }

    /** Plays the map and guidance until the condition holds. */
    private void until(String what, BooleanSupplier condition) {
        // Wall-clock limit of 30 s; each round draws the map for 200 ms, which is what moves
        // guidance and the simulated car on.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Host.drawMap(map, 200);
        }
    }

    // What the screen shows.

    private static NAGeoLocation car() {
        // The car's position is the point matched on the route, not the raw fix.
        return NaviProcessor.getInstance().getCurrRouteMatchPoint();
    }

    private String text(String key) {
        return ResManager.getInstance(navi).getString(key);
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        // Text is trimmed, since the views may pad numbers and units.
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is an AlertDialog still showing, so polling with
        // await or until is not fooled by an earlier dialog already closed.
        return dialog instanceof AlertDialog && dialog.isShowing()
                ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The short settle lets the click's handler run before the next step.
        Host.settle(50);
    }

    /**
     * The caller must commit the editor returned.
     */
    private android.content.SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit();
    }

    /**
     * The IOException is rethrown as an AssertionError so that read can be used inside a
     * BooleanSupplier, which cannot throw checked exceptions.
     */
    private static String read(String file) {
        try {
            return SaveManager.readStringFromFile(file);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The field is static, so it is read with a null receiver; setAccessible reaches private
     * fields.
     */
    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Writes a static field, private ones included, with a null receiver.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
