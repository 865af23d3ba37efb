/*
 * Holds one calculated route as a list of NANaviRouteInfo sections, together with a distance, a
 * time and a NAGeoRectangle. It also tracks how far along that list the user has got. A caller
 * first sets calcPassDistance and then calls updateTimeAndDis with the current section index,
 * which turns it into passDistance and passTime in the sections' length and time units.
 * routeInfoAtIndex bounds-checks every section lookup, so an empty, null or short list yields null
 * instead of throwing.
 */
package net.lorlalio.android.navi.lib.navi;

import java.util.ArrayList;
import java.util.List;

public class NANaviRouteShape {

    private int dist = 0;
    private int time = 0;

    private int calcTotalDis = 0;
    private int passDistance = 0;
    private int passTime = 0;
    private int calcPassDistance = 0;

    private NAGeoRectangle rect = null;
    private List<NANaviRouteInfo> naviRouteInfos =
            new ArrayList<NANaviRouteInfo>();

    public int getCalcTotalDis() {
        return calcTotalDis;
    }

    public void setCalcTotalDis(int calcTotalDis) {
        this.calcTotalDis = calcTotalDis;
    }

    public int getPassDistance() {
        return passDistance;
    }

    public void setPassDistance(int passDistance) {
        this.passDistance = passDistance;
    }

    public int getPassTime() {
        return passTime;
    }

    public void setPassTime(int passTime) {
        this.passTime = passTime;
    }

    public int getCalcPassDistance() {
        return calcPassDistance;
    }

    public void setCalcPassDistance(int calcPassDistance) {
        this.calcPassDistance = calcPassDistance;
    }

    /**
     * Adds the full length and time of every section before secID, and subtracts their calculated
     * lengths from calcPassDistance to leave the part covered inside the current section. Example:
     * calcPassDistance 150, secID 1, and section 0 with calcLength 100, length 120, time 60 gives
     * passDis 50, len 120, time_len 60. passDis then goes to MulDiv with the current section's
     * length and calcLength.
     */
    public void updateTimeAndDis(int secID) {
        int len = 0;
        int time_len = 0;
        int curSecID = secID;
        int curSecDistance = 0;
        if (routeInfoAtIndex(curSecID) != null) {
            curSecDistance = routeInfoAtIndex(curSecID).getCalLength();
        }
        int passDis = calcPassDistance;
        for (int i = 0; i < curSecID; i++) {
            if (routeInfoAtIndex(i) != null) {
                passDis -= routeInfoAtIndex(i).getCalLength();
                len += routeInfoAtIndex(i).length();
                time_len += routeInfoAtIndex(i).getTime();
            }
        }
        // A current section with calculated length 0 or an out-of-range secID leaves passDistance
        // and passTime at their old values. This also keeps a zero curSecDistance away from
        // MulDiv.
        if (curSecDistance != 0) {
            int currLen = 0;
            long currTime = 0;
            if (routeInfoAtIndex(curSecID) != null) {
                currLen = routeInfoAtIndex(curSecID).length();
                currTime = routeInfoAtIndex(curSecID).getTime();
            }
            int touha_distance = len
                    + NANaviUtils.MulDiv(currLen, passDis, curSecDistance);
            // currTime is a long, so this MulDiv call yields a long that is cast back to int.
            int touha_time_distance = time_len
                    + (int) NANaviUtils
                    .MulDiv(currTime, passDis, curSecDistance);

            passDistance = touha_distance;
            passTime = touha_time_distance;
        }
    }

    public void setDist(int dist) {
        this.dist = dist;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setRect(NAGeoRectangle rect) {
        this.rect = rect;
    }

    /**
     * Stores the given list reference itself. A null list is allowed, because routeInfoCount
     * treats it as empty.
     */
    public void setNaviRouteInfos(List<NANaviRouteInfo> naviRouteInfos) {
        this.naviRouteInfos = naviRouteInfos;
    }

    public int dist() {
        return dist;
    }

    public int time() {
        return time;
    }

    public NAGeoRectangle rect() {
        return rect;
    }

    public int routeInfoCount() {
        return (naviRouteInfos != null) ? naviRouteInfos.size() : 0;
    }

    public NANaviRouteInfo routeInfoAtIndex(int index) {
        // A valid index is 0 to routeInfoCount() - 1; for a count of 0 that range is empty, so
        // every index returns null.
        return ((index < 0) || (index > (routeInfoCount() - 1))) ? null : naviRouteInfos
                .get(index);
    }

}
