package net.lorlalio.android.navi.lib;

public final class R {

    public static final class drawable {
        public static final int icon=0x7f020096;
        public static final int search_zoom_pushed=0x7f020175;
    }
    
    public static final class string {
    	public static final int app_name=0x7f090019;
    }
}
