/*
 * Runs one route search with a start, one via point and a destination laid on a diagonal, answered
 * by StandInServer through the static Proxy fields. It then checks route 0 for its number of legs,
 * total length, turn codes and road names. point builds the route points that this test and the
 * guidance tests use.
 */
package net.lorlalio.android.navi.lib.navi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RouteServerTest {

    @Test
    public void routeThroughAViaPointTurnsLeftRightLeft() throws Exception {
        // The server has to be running before exec sends its request. The Proxy fields are static,
        // so they stay set for any later test in the same JVM.
        StandInServer.start();
        Proxy.IP = "127.0.0.1";
        Proxy.PORT = 8080;
        NANaviGuide guide = new NANaviGuide("http://203.0.113.33/fcgi-bin/searchroute_120910.fcgi");
        guide.setCalcCondition(new NACalcCondition()); // car, shortest: east-west first
        // Positions are in units of 1/3600000 degree, so a step of 36000 is the 0.01 degree given
        // below. The via point is one step east and north of the start, and the destination is
        // 72000 east and north of it.
        guide.setStartRoutePoint(point(277980000, 103000000));
        // 0.01 degree (36000) east and north of the start, then as far again
        guide.setViaRoutePoints(new NANaviRoutePoint[] {point(278016000, 103036000)});
        guide.setDestRoutePoint(point(278052000, 103072000));

        guide.exec();

        NANaviRoute route = guide.routeWithID(0);
        // east, north, east, north: 0.01 degree is 977 m east-west and 1112 m north-south here
        assertEquals(4, route.routeShape().routeInfoCount());
        // Four legs give 2 × 977 + 2 × 1112 = 4178 m, with up to 8 m either way allowed.
        assertEquals(2 * 977 + 2 * 1112, route.routeTotalDist(), 8);
        NAManeuverBrowser nodes = route.maneuverbrowser();
        assertEquals(270, nodes.nodeAt(0).guideDirection().escapeAngle());
        assertEquals(3, nodes.nodeAt(0).guideDirection().guideDirCode()); // left
        assertEquals(4, nodes.nodeAt(1).guideDirection().guideDirCode()); // right, at the via point
        assertEquals(3, nodes.nodeAt(2).guideDirection().guideDirCode());
        // each turn names the road it turns into, by the map's grid road nearest to it
        assertEquals("Path 19770", nodes.nodeAt(0).inRoadName());
        assertEquals("Marg 10990", nodes.nodeAt(1).inRoadName());
        assertEquals("Path 19772", nodes.nodeAt(2).inRoadName());
    }

    /** A route point at the position (also for the guidance tests). */
    public static NANaviRoutePoint point(int lon, int lat) {
        // The fields are set on a new NAGeoLocation before setLocation takes it. Each call builds
        // its own point and location, so two route points never share one.
        NANaviRoutePoint point = new NANaviRoutePoint();
        NAGeoLocation location = new NAGeoLocation();
        location.longitude = lon;
        location.latitude = lat;
        point.setLocation(location);
        return point;
    }
}
