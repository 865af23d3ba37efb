/*
 * Holds the attributes of one walking route segment as three int codes (road kind, road
 * difference, structure kind) plus three boolean flags. The codes are meant to be the public
 * constants declared below, but nothing here checks that a stored value is one of them.
 */
package net.lorlalio.android.navi.lib.navi;

public class NANaviRoutePropertyWalk {

    public static final int ROAD_KIND_NOMAL = 0;
    public static final int ROAD_KIND_CROSSWALK = 1;
    public static final int ROAD_KIND_CROSSPASS = 2;
    public static final int ROAD_KIND_WALKBRIDGE = 3;
    public static final int ROAD_KIND_INPASS = 4;
    public static final int ROAD_KIND_CONNECTPASS = 5;
    public static final int ROAD_KIND_BUILDINGPASS = 6;
    public static final int ROAD_KIND_ROOMPASS = 7;
    public static final int ROAD_KIND_CHANGELINK = 8;
    /**
     * Road kind codes run 0 through 8 and then jump to 15; no constant is declared for 9 to 14.
     */
    public static final int ROAD_KIND_PASSOUT = 15;
    public static final int ROAD_DIFF_NOMAL = 0;
    public static final int ROAD_DIFF_PASS = 3;
    public static final int STRU_KIND_NOMAL = 0;
    public static final int STRU_KIND_STEP = 1;
    public static final int STRU_KIND_ESKALETA = 2;
    public static final int STRU_KIND_ELEBETA = 3;
    public static final int STRU_KIND_SUROP = 4;
    public static final int STRU_KIND_FOOTWAY = 5;
    public static final int STRU_KIND_SECDIFF = 6;

    /**
     * Each int default of 0 equals ROAD_KIND_NOMAL, ROAD_DIFF_NOMAL and STRU_KIND_NOMAL, so a
     * fresh instance already holds those kinds. houseSide and onPass start true and isVIA starts
     * false.
     */
    private int roadKind = 0;
    private int roadDiff = 0;
    private int struKind = 0;
    private boolean houseSide = true;
    private boolean onPass = true;
    private boolean isVIA = false;

    public int roadKind() {
        return roadKind;
    }

    /**
     * The setters are package-private, so only code in this package can fill an instance. Callers
     * elsewhere can read just roadKind, struKind and isVIA.
     */
    void setRoadKind(int roadKind) {
        this.roadKind = roadKind;
    }

    int roadDiff() {
        return roadDiff;
    }

    void setRoadDiff(int roadDiff) {
        this.roadDiff = roadDiff;
    }

    public int struKind() {
        return struKind;
    }

    void setStruKind(int struKind) {
        this.struKind = struKind;
    }

    boolean isHouseSide() {
        return houseSide;
    }

    void setHouseSide(boolean houseSide) {
        this.houseSide = houseSide;
    }

    boolean isOnPass() {
        return onPass;
    }

    void setOnPass(boolean onPass) {
        this.onPass = onPass;
    }

    public boolean isVIA() {
        return isVIA;
    }

    void setVIA(boolean VIA) {
        isVIA = VIA;
    }
}
