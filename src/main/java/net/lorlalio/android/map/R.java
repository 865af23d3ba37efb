package net.lorlalio.android.map;

public final class R {
    public static final class drawable {
        public static final int bg_luopan = 2130837517;
        public static final int bg_luopan1 = 2130837518;
        public static final int bg_luopan2 = 2130837519;
        public static final int btn_current1_normal = 2130837543;
        public static final int btn_current1_pressed = 2130837544;
        public static final int btn_current2_normal = 2130837545;
        public static final int btn_current2_pressed = 2130837546;
        public static final int btn_currentposi_normal = 2130837547;
        public static final int btn_currentposi_pressed = 2130837548;
        public static final int btn_left = 2130837551;
        public static final int btn_left_pressed = 2130837552;
        public static final int btn_left_selector = 2130837553;
        public static final int btn_right = 2130837561;
        public static final int btn_right_pressed = 2130837562;
        public static final int btn_right_selector = 2130837563;
        public static final int btn_white_disable = 2130837568;
        public static final int btn_white_normal = 2130837569;
        public static final int btn_white_normal_selector = 2130837570;
        public static final int btn_white_pressed = 2130837571;
        public static final int btn_white_selector = 2130837572;
        public static final int foot4 = 2130837618;
        public static final int icn_list = 2130837644;
        public static final int icon = 2130837654;
        public static final int map_ap_compass_base = 2130837787;
        public static final int map_ap_north = 2130837788;
        public static final int map_ap_symbol_1 = 2130837789;
        public static final int map_ap_symbol_2 = 2130837790;
        public static final int map_ap_symbol_3 = 2130837791;
        public static final int map_ap_symbol_4 = 2130837792;
        public static final int map_mark_baarrow = 2130837793;
        public static final int map_mark_bac = 2130837794;
        public static final int map_mark_bal = 2130837795;
        public static final int map_mark_bar = 2130837796;
        public static final int map_mark_bbutton = 2130837797;
        public static final int map_mark_cardbm0 = 2130837798;
        public static final int map_mark_carddr0 = 2130837799;
        public static final int map_toolbar_maptool_plate = 2130837800;
        public static final int roof = 2130837872;
        public static final int translucent_background = 2130837895;
    }

    public static final class raw {
        public static final int direction_plane = 2131099648;
        public static final int direction_slanting = 2131099649;
        public static final int map_day_normal_font = 2131099650;
        public static final int map_night_normal_font = 2131099651;
        public static final int node_icon = 2131099652;
        public static final int rada_circle = 2131099653;
        public static final int sky_day = 2131099654;
        public static final int sky_night = 2131099655;
    }

    public static final class string {
        public static final int app_name = 2131296281;
        public static final int btn_cancel = 2131296284;
        public static final int btn_ok = 2131296285;
        public static final int info = 2131296286;
        public static final int poi_map = 2131296283;
        public static final int unknown_address = 2131296282;
    }

    public static final class style {
        public static final int buttonText = 2131361795;
        public static final int transparent = 2131361794;
    }
}
