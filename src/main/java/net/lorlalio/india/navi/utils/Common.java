/*
 * Converts coordinates held as integer milliseconds of arc into degree-minute-second text, and
 * converts dp to pixels. getPixel reads the static context, so setContext must run before it.
 */
package net.lorlalio.india.navi.utils;

import android.content.Context;

import java.math.BigDecimal;

/**
 * オリジナル関数のまとめ用クラス
 */
public class Common {
    
    public static Context context;
    
    /**
     * 度・分・秒からDegree文字列に変換します
     * 
     * @param degree
     * @param minute
     * @param second
     * @return String
     */
    public static String formatDegree(double degree, double minute,
            double second) {
        // Rounding can give 60, so the carry moves up: 59.996 seconds rounds to 60.0 and becomes 0
        // with one more minute, and a minute count of 60 then adds a degree.
        double dSecond = round(second, 2);
        if (dSecond == 60) {
            dSecond = 0;
            minute++;
        }
        
        if (minute == 60) {
            minute = 0;
            degree++;
        }
        
        /* 値からDegree文字列に変換 */
        String sInfo = (int) degree + "\u00B0" + (int) minute + "'" + dSecond
                + "\"";
        
        return sInfo;
    }
    
    static public String formatDegree(int ms) {
        
        double[] s = msReverse(ms);
        return formatDegree(s[0], s[1], s[2]);
    }
    
    public static Double round(double doubleValue, int scale) {
        // Going through the decimal text keeps the value as printed, so 2.345 rounds to 2.35 and
        // is not pulled down by its binary form.
        String valueOf = doubleValue + ""; // その前にDoubleからStringに変える。
        // 4 = ROUND_HALF_UP
        return new BigDecimal(valueOf).setScale(scale, 4).doubleValue();
    }
    
    public static double[] msReverse(int second_ms) {
        
        double[] ret = new double[3];
        // Example: 3,723,500 gives 1 degree, 2 minutes and 3.5 seconds, each part taken from what
        // the previous parts leave; formatDegree then shows 1°2'3.5".
        int degree = second_ms / 1000 / 60 / 60;
        int minute = (second_ms - degree * 1000 * 60 * 60) / 1000 / 60;
        double second = (second_ms - degree * 1000 * 60 * 60 - minute * 1000
                * 60) / 1000.0;
        ret[0] = degree;
        ret[1] = minute;
        ret[2] = second;
        
        return ret;
    }
    
    public static void setContext(Context context) {
        Common.context = context;
    }
    
    public static int getPixel(int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 5 dp at density 1.5 gives 8.
        return (int) (dp * scale + 0.5f);
    }
}
