/*
 * Applies pairs of enter and exit animations to an activity switch. Each helper must be called
 * right after startActivity or finish, because overridePendingTransition only affects the
 * transition just requested.
 */
package net.lorlalio.india.navi.utils;

import android.app.Activity;

import net.lorlalio.india.naviten.R;

public class AnimationUtil {
    public static void startActivityUseFade(Activity act) {
        act.overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
    }
    
    public static void startActivityUseTurnLeft(Activity act) {
        act.overridePendingTransition(R.anim.in_left, R.anim.out_left);
    }
    
    public static void startActivityUseTurnRight(Activity act) {
        act.overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }
    
    public static void startActivityUseTurnUp(Activity act) {
        // Up keeps the new screen still and animates the old one out; Down below does the reverse.
        act.overridePendingTransition(R.anim.stay_original, R.anim.up);
    }
    
    public static void startActivityUseTurnDown(Activity act) {
        act.overridePendingTransition(R.anim.down, R.anim.stay_original);
    }
    
}
