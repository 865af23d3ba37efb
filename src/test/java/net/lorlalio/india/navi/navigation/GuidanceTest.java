/*
 * Tests NANaviGuide on a route fetched from the local server: the turn code for each escape angle,
 * the distance left along the route, the heading matched to a fix, and rerouting once the car
 * leaves the route. Guidance runs on its own threads, so each observer is a dynamic Proxy that
 * records callbacks into thread-safe lists, and the tests poll with sleeps and wall-clock time
 * limits. Positions are in 1/3600000-degree units; at this latitude one unit is about 0.0272 m
 * east-west and 0.0309 m north-south, the factors used in drive. The guide is stopped after every
 * test.
 */
package net.lorlalio.india.navi.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.lorlalio.android.navi.lib.navi.NACalcCondition;
import net.lorlalio.android.navi.lib.navi.NAGPSLocus;
import net.lorlalio.android.navi.lib.navi.NAGuideDirectionInfo;
import net.lorlalio.android.navi.lib.navi.NANaviGuide;
import net.lorlalio.android.navi.lib.navi.NANaviGuideObserver;
import net.lorlalio.android.navi.lib.navi.RouteServerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The rules guidance rests on, on a route from the stand-in server: east 977 m, then north 1112 m. */
@RunWith(RobolectricTestRunner.class)
public class GuidanceTest {
    /**
     * STEP east is 36000 × 0.0272 ≈ 979 m and north 36000 × 0.0309 ≈ 1112 m, giving the 977 m and
     * 1112 m legs of the route.
     */
    private static final int LON = 277980000, LAT = 103000000, STEP = 36000; // 0.01 degree
    /**
     * Written from the guidance threads and read from the test thread, so a CopyOnWriteArrayList
     * is used.
     */
    private final List<String> reports = new CopyOnWriteArrayList<String>();
    private NANaviGuide guide;

    @Test
    public void turnDirectionFollowsTheEscapeAngle() {
        // clockwise degrees from straight ahead -> straight 0, right front 2, right 4, right back 6,
        // U-turn right 8, U-turn left 7, left back 5, left 3, left front 1; -1 none
        int[][] table = { {0, 0}, {32, 0}, {33, 2}, {67, 2}, {68, 4}, {90, 4}, {112, 4}, {113, 6}, {159, 6},
                {160, 8}, {179, 8}, {180, 7}, {199, 7}, {200, 5}, {247, 5}, {248, 3}, {270, 3}, {292, 3},
                {293, 1}, {326, 1}, {327, 0}, {359, 0}, {-1, -100} };
        // The table probes both ends of every range, for example 32 still straight and 33 right
        // front, so a boundary moved by one degree fails.
        NAGuideDirectionInfo direction = new NAGuideDirectionInfo();
        for (int[] row : table) {
            direction.setEscapeAngle((short) row[0]);
            assertEquals("escape angle " + row[0], row[1], direction.guideDirCode());
        }
    }

    @Test
    public void remainingDistanceIsMeasuredAlongTheRoute() throws Exception {
        startGuidance();
        drive(LON, LAT, LON + STEP / 2, LAT); // half way along the first leg
        // Half the first leg, about 489 m, is left plus the whole 1112 m second leg, within 30 m.
        assertEquals(489 + 1112, guide.restDistTimeToDest()[0], 30);
        drive(LON + STEP, LAT, LON + STEP, LAT + STEP / 4); // round the corner
        // A quarter of the way north, 1112 × 3 / 4 = 834 m is left; no reroute may have been
        // reported on the way.
        assertEquals(1112 * 3 / 4, guide.restDistTimeToDest()[0], 30);
        assertTrue(reports.toString(), !reports.contains("reportBeginReRoute"));
    }

    @Test
    public void aCarDrivingNorthHeadsNorth() throws Exception {
        startGuidance();
        List<Integer> headings = new CopyOnWriteArrayList<Integer>();
        guide.addGuideObserver((NANaviGuideObserver) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { NANaviGuideObserver.class }, (proxy, method, args) -> {
                    // Only fixes matched more than 1000 units (about 31 m) north of the start
                    // count, so headings from the east leg are ignored.
                    if (method.getName().equals("reportRouteProgress") && guide.routeMatchLocation().latitude > LAT + 1000) {
                        headings.add(guide.gpsCarAngle()); // the heading of the fix just matched
                    }
                    return null;
                }));
        drive(LON, LAT, LON + STEP, LAT); // east to the corner
        NAGPSLocus fix = new NAGPSLocus(); // then 62 m north and a hair (3 cm) east
        fix.longitude = LON + STEP + 1;
        fix.latitude = LAT + 2000;
        guide.setGPSLocation(fix);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the guidance thread to report the matched fix.
        while (headings.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // North wraps around 0, so headings of 0 or 1 and of 359 or more both count as north.
        assertTrue(headings.toString(), !headings.isEmpty() && (headings.get(0) <= 1 || headings.get(0) >= 359));
    }

    @Test
    public void leavingTheRouteAsksForANewOneFromWhereTheCarIs() throws Exception {
        startGuidance();
        // STEP / 4 south is 9000 × 0.0309 ≈ 278 m off the route.
        drive(LON, LAT, LON, LAT - STEP / 4); // 278 m south, away from the route
        // the new route runs from where the car was then: east 977 m, north to the same goal
        long end = System.currentTimeMillis() + 10000;
        // Polls up to 10 s for the reroute request and its distance to settle.
        while (!newRouteFromTheCar() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        String url = guide.getDownURL();
        assertTrue(url + " " + guide.restDistTimeToDest()[0], newRouteFromTheCar() && url.contains("&gcf=80"));
        assertTrue(reports.toString(), reports.contains("reportBeginReRoute") && reports.contains("reportDidReRoute"));
    }

    private boolean newRouteFromTheCar() {
        String url = guide.getDownURL();
        // Reads the start latitude, sty, out of the new route request.
        int sty = Integer.parseInt(url.replaceAll(".*&sty=(\\d+)&.*", "$1"));
        // A new route counts when it starts at the car's longitude, keeps the same goal, starts
        // over 1000 units south of LAT, and its distance is 977 m plus the climb from sty to the
        // goal latitude; for example sty = LAT − 9000 gives 977 + 45000 × 0.0309 ≈ 2368 m, within
        // 30 m.
        return url.contains("&stx=" + LON + "&") && url.contains("&edx=" + (LON + STEP) + "&edy=" + (LAT + STEP) + "&")
                && sty < LAT - 1000 && Math.abs(guide.restDistTimeToDest()[0] - (977 + (LAT + STEP - sty) * 0.0309)) < 30;
    }

    /**
     * Stops guidance after every test so that its threads do not keep reporting into the next one.
     */
    @After
    public void stop() {
        if (guide != null) {
            guide.stopGuidance();
        }
    }

    private void startGuidance() throws Exception {
        StandInServer.start();
        guide = new NANaviGuide("http://127.0.0.1:8080/fcgi-bin/searchroute_120910.fcgi");
        // The calculation condition and both route points are set before exec fetches the route,
        // and guidance starts only after exec returns.
        guide.setCalcCondition(new NACalcCondition()); // car, shortest: east first
        guide.setStartRoutePoint(RouteServerTest.point(LON, LAT));
        guide.setDestRoutePoint(RouteServerTest.point(LON + STEP, LAT + STEP));
        guide.addGuideObserver((NANaviGuideObserver) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { NANaviGuideObserver.class }, (proxy, method, args) -> {
                    reports.add(method.getName());
                    return null;
                }));
        guide.exec();
        guide.startGuidance(0);
    }

    /** GPS fixes every 20 m from one point to another, as the car drives. */
    private void drive(int lon0, int lat0, int lon1, int lat1) throws InterruptedException {
        // One fix every 20 m, at least one; the last fix always lands exactly on the end point
        // because i reaches steps. For example, half the first leg is 18000 × 0.0272 ≈ 490 m,
        // which gives 24 fixes.
        int steps = (int) Math.max(1, Math.hypot((lon1 - lon0) * 0.0272, (lat1 - lat0) * 0.0309) / 20);
        for (int i = 1; i <= steps; i++) {
            NAGPSLocus fix = new NAGPSLocus();
            fix.longitude = lon0 + (lon1 - lon0) * i / steps;
            fix.latitude = lat0 + (lat1 - lat0) * i / steps;
            guide.setGPSLocation(fix);
            // The sleeps give the guidance thread time to match each fix before the next one, and
            // to finish after the last.
            Thread.sleep(150);
        }
        Thread.sleep(500);
    }
}
