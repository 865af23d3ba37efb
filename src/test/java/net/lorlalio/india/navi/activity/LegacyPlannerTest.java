package net.lorlalio.india.navi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import net.lorlalio.android.map.lib.maps.MapDataCache;
import net.lorlalio.android.map.lib.utils.FileUtils;
import net.lorlalio.android.navi.lib.navi.NACalcCondition;
import net.lorlalio.android.navi.lib.navi.NAGeoLocation;
import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.data.NaviData;
import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.navigation.NaviProcessor;
import net.lorlalio.india.navi.utils.NaviLog;
import net.lorlalio.india.naviten.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.Host;

/** The legacy route planner (with the old 3-route picker), the map download and the route-log replay. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPlannerTest {
    private static final String[] START = { "Rajiv Chowk Metro Station", "277990920", "103078080", "Connaught Place" };
    private static final String[] VIA = { "Khan Market", "278017200", "102961080", "Rabindra Nagar" };
    private static final String[] GOAL = { "AIIMS Hospital", "277956000", "102841920", "Ansari Nagar" };

    private IndiaNavi navi;

    @Before
    public void startApp() {
        navi = Host.startBehindGate();
        NaviRoutePlanActivity.clearNaviPoint();
        NaviRoutePlanActivity.priority = 4; // statics outlive a test in this JVM; a new process plans highway first
        SaveManager.deleteAllData("record_navi");
    }

    /** The planner as PoiInform's "set as start / via point / destination" opens it. */
    private NaviRoutePlanActivity planner(String key, String[] point) {
        Intent intent = new Intent(navi, NaviRoutePlanActivity.class).putExtra(key, point)
                .putExtra("params_longitude", Integer.parseInt(point[1]))
                .putExtra("params_latitude", Integer.parseInt(point[2]));
        // A shown window gets the focus, which builds the rows' popup.
        return Robolectric.buildActivity(NaviRoutePlanActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    private NaviRoutePlanActivity plan(String[] start, String[] via, String[] goal) {
        planner("params_navi_start", start).finish();
        if (via != null) {
            planner("params_navi_pass", via).finish();
        }
        return planner("params_navi_goal", goal);
    }

    private static Intent search(NaviRoutePlanActivity plan) {
        plan.findViewById(R.id.startRoutePlanBtn).performClick();
        Host.await("the route", () -> plan.isFinishing());
        assertEquals(NaviRoutePlanActivity.RESULT_OK, shadowOf(plan).getResultCode());
        return shadowOf(plan).getResultIntent();
    }

    private static String row(NaviRoutePlanActivity plan, int index) {
        return ((TextView) ((ViewGroup) plan.findViewById(R.id.naviPointLayout)).getChildAt(index)
                .findViewById(R.id.pointContent)).getText().toString();
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.settle(50);
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Host.settle(20);
    }

    @Test
    public void plansThroughAViaPointAndKeepsTheRouteHistory() {
        planner("params_navi_start", START).finish();
        NaviRoutePlanActivity plan = planner("params_navi_goal", GOAL);
        // "+" adds a via point, chosen through its row's popup from the favourites.
        POIData khan = new POIData();
        khan.m_sName = VIA[0];
        khan.m_wLong = Integer.parseInt(VIA[1]);
        khan.m_wLat = Integer.parseInt(VIA[2]);
        khan.m_sAddress = VIA[3];
        khan.m_wIconIndex = 1;
        SaveManager.deleteAllData("record_poi_favorite");
        SaveManager.saveData("record_poi_favorite", khan, 50);
        plan.findViewById(R.id.addPassPoint).performClick();
        ((ViewGroup) plan.findViewById(R.id.naviPointLayout)).getChildAt(1).findViewById(R.id.pointContent)
                .performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapRow((ListView) popup.getContentView().findViewById(R.id.list), 5);
        MyFavorite favourites = Host.follow(plan);
        tapRow(favourites.getListView(), 2);
        Host.returnResult(favourites);
        assertEquals(START[0] + "|" + VIA[0] + "|" + GOAL[0], row(plan, 0) + "|" + row(plan, 1) + "|" + row(plan, 2));
        Intent result = search(plan);
        assertEquals(4, result.getIntExtra("naviType", 0));
        // lon min, lat min, lon max, lat max of the route, which turns at the via point in the east
        assertArrayEquals(new int[] { 277956000, 102841920, 278017200, 103078080 },
                result.getIntArrayExtra("startgoal"));

        // The old 3-route picker, opened by the planner with its result; a pick saves the route.
        plan.startActivityForResult(new Intent(plan, RoutePathsActivity.class).putExtras(result),
                NaviRoutePlanActivity.REQUEST_3ROUTE);
        RoutePathsActivity paths = Host.follow(plan);
        assertEquals("Highway", ((TextView) paths.findViewById(R.id.route_type)).getText().toString());
        assertTrue(((TextView) paths.findViewById(R.id.distance1)).getText().toString().endsWith("km"));
        paths.findViewById(R.id.route1).performClick();
        Host.returnResult(paths);
        Intent shown = shadowOf(plan).getNextStartedActivity();
        assertEquals(NaviRoutePlanResultActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(1, SaveManager.getCount("record_navi"));

        // A later planner takes start and via point from the history, then deletes the record.
        NaviRoutePlanActivity.clearNaviPoint();
        NaviRoutePlanActivity next = planner("params_navi_goal",
                new String[] { "Lotus Temple", "278131680", "102792600", "Kalkaji" });
        next.findViewById(R.id.naviHistoryBtn).performClick();
        NaviRouteHistoryActivity history = Host.follow(next);
        tapRow((ListView) history.findViewById(R.id.naviRouteHistory), 0);
        Host.returnResult(history);
        assertEquals(START[0] + "|" + VIA[0] + "|Lotus Temple", row(next, 0) + "|" + row(next, 1) + "|" + row(next, 2));
        next.findViewById(R.id.naviHistoryBtn).performClick();
        history = Host.follow(next);
        history.findViewById(R.id.titlelayout).performClick();
        Host.settle(50);
        ListView records = history.findViewById(R.id.naviRouteHistory);
        records.getChildAt(0).findViewById(R.id.delimage).performClick();
        Host.settle(20);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, SaveManager.getCount("record_navi"));
    }

    @Test
    public void plansStraightAndRecommendedAfterAvoidTollsIsTurnedOnAndOff() {
        NaviRoutePlanActivity plan = plan(START, null, GOAL);
        plan.findViewById(R.id.stright).performClick();
        plan.findViewById(R.id.avoidbutton).performClick(); // avoid tolls on, and off again
        plan.findViewById(R.id.avoidbutton).performClick();
        plan.findViewById(R.id.recommand).performClick();
        search(plan);
        NACalcCondition condition = NaviProcessor.getInstance().getNaviCondition();
        assertEquals("highway false, recommended true, straight true", "highway " + condition.highway_first
                + ", recommended " + condition.recommand_first + ", straight " + condition.stright_first);
    }

    @Test
    public void routeHistoryDeletesTheChosenRecordAfterTheScreenTurns() {
        for (String goal : new String[] { GOAL[0], VIA[0] }) {
            NaviData route = new NaviData(); // as the planner saves a route
            route.m_sStart = START[0];
            route.m_sGoal = goal;
            SaveManager.saveData("record_navi", route, 50);
        }
        ActivityController<NaviRouteHistoryActivity> history = Robolectric.buildActivity(
                NaviRouteHistoryActivity.class, new Intent(navi, NaviRouteHistoryActivity.class)).setup();
        history.get().findViewById(R.id.titlelayout).performClick();
        Host.settle(50);
        ListView records = history.get().findViewById(R.id.naviRouteHistory);
        records.getChildAt(1).findViewById(R.id.delimage).performClick(); // the route to AIIMS Hospital
        Host.settle(20);
        int prompt = shadowOf(history.get()).getLastShownDialogId();
        history.recreate();
        history.get().showDialog(prompt); // Android shows the open prompt again on the new screen; Robolectric does not
        click(DialogInterface.BUTTON_POSITIVE);
        NaviData[] left = { new NaviData() };
        SaveManager.readAllData("record_navi", left);
        assertEquals(1 + " " + VIA[0], SaveManager.getCount("record_navi") + " " + left[0].m_sGoal);
    }

    @Test
    public void downloadsTheMapBlocksAlongTheRoute() {
        // The via point lies north of both start and goal.
        String[] via = { "Hotel Ajanta", "277970400", "103122000", "Arakashan Road" };
        plan(START, via, new String[] { "Gurudwara Bangla Sahib", "277952400", "103055040", "Ashoka Road" }).finish();
        NaviRouteMapGetActivty get = Robolectric.buildActivity(NaviRouteMapGetActivty.class,
                new Intent(navi, NaviRouteMapGetActivty.class).putExtra("start", START[0])
                        .putExtra("goal", "Gurudwara Bangla Sahib")).setup().get();
        assertEquals(START[0], ((TextView) get.findViewById(R.id.startInfo)).getText().toString());
        MapDataCache cache = IndiaNavi.mMapView.getSubView().map.mapCache;
        get.findViewById(R.id.startBtn).performClick();
        Host.await("the download", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getOwnerActivity() == get);
        assertEquals(100, ((ProgressBar) get.findViewById(R.id.mapProgressBar)).getProgress());
        assertEquals("The map has been downloaded.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The via point's block came with the route: asking for it alone adds nothing. The map
        // screen behind goes on loading the blocks it shows, so the count is taken once it is still.
        Host.await("a still block cache", () -> {
            int loaded = cache.size();
            Host.settle(500);
            return cache.size() == loaded;
        });
        int blocks = cache.size();
        IndiaNavi.mMapView.downloadBlockOfRange(new int[] { 277970400 }, new int[] { 103122000 },
                IndiaNavi.mMapView.getScale());
        assertEquals(blocks, cache.size());
    }

    @Test
    public void stoppingTheMapDownloadDownloadsNothing() {
        plan(START, null, GOAL).finish();
        NaviRouteMapGetActivty get = Robolectric.buildActivity(NaviRouteMapGetActivty.class,
                new Intent(navi, NaviRouteMapGetActivty.class).putExtra("start", START[0]).putExtra("goal", GOAL[0]))
                .setup().get();
        MapDataCache cache = IndiaNavi.mMapView.getSubView().map.mapCache;
        int blocks = cache.size();
        ProgressBar bar = get.findViewById(R.id.mapProgressBar);
        get.findViewById(R.id.startBtn).performClick();
        Host.await("the bar", () -> bar.getProgress() > 0);
        get.findViewById(R.id.startBtn).performClick();
        // The run ends within one 200 ms tick of the stop.
        Host.settle(1000);
        assertEquals(blocks, cache.size());
    }

    @Test
    public void replaysARouteLogFromTheReplayFolder() throws Exception {
        search(plan(START, null, GOAL));
        // A guidance log as NaviLog writes it (to TrackingLog/), copied into the replay folder data/.
        FileUtils.isVilable = true;
        NaviLog.logNavi(0);
        NaviLog.logNaviInfo("url \t" + NaviProcessor.getInstance().getNaviUrl());
        NaviLog.logGPS(277990920, 103078080, 5);
        NaviLog.logGPS(277985000, 103070000, 5);
        NaviLog.logNavi(1);
        FileUtils.isVilable = false;
        File data = new File(FileUtils.getREADROOT());
        data.mkdirs();
        File[] logs = new File(data.getParentFile(), "TrackingLog").listFiles((dir, name) -> name.startsWith("navi_"));
        Arrays.sort(logs);
        File log = logs[logs.length - 1];
        Files.copy(log.toPath(), new File(data, log.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);

        NaviProcessor.isReadNaviLog = true; // the developer's replay switch (off in this build)
        try {
            NaviRoutePlanListActivity list = Robolectric.buildActivity(NaviRoutePlanListActivity.class,
                    new Intent(navi, NaviRoutePlanListActivity.class)).setup().get();
            ListView rows = list.findViewById(R.id.lists_main);
            android.view.View row = null;
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (log.getName().equals(rows.getAdapter().getItem(i))) {
                    row = rows.getAdapter().getView(i, null, rows);
                }
            }
            assertNotNull(row);
            row.performClick();
            Host.await("the replay", () -> list.isFinishing());
            assertEquals(0, shadowOf(list).getResultIntent().getIntExtra("naviType", -1));
            NAGeoLocation goal = NaviProcessor.getInstance().getNaviGuide().destRoutePoint().location();
            assertEquals(277956000 + "," + 102841920, goal.longitude + "," + goal.latitude);
            assertEquals(2, NaviProcessor.getInstance().naviLonLatList.size());
        } finally {
            NaviProcessor.isReadNaviLog = false;
        }
    }
}
