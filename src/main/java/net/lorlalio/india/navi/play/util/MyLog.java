/*
 * Buffers timestamped log lines in memory while also sending them to the Android log, and writes
 * the buffer out on demand. The buffer is one static StringBuffer shared by every caller. Entries
 * from all threads interleave in call order, and nothing reaches the file until saveLogs runs.
 */
package net.lorlalio.india.navi.play.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.lorlalio.android.map.lib.utils.FileUtils;

/**
 * Log of the licence and billing steps. Each entry goes to the Android log and, with its time, to
 * a buffer that saveLogs writes to TrackingLog/billing.log on the SD card when the app's log
 * setting is on (FileUtils.isVilable).
 */
public class MyLog {
    private static final String TAG = "MyLog";
    private static final String FILE_NAME = "billing.log";
    private static final StringBuffer sBuffer = new StringBuffer();

    /** Starts a session in the log; with clear, entries not yet saved are dropped first. */
    public static void logTitle(boolean clear) {
        if (clear) {
            sBuffer.setLength(0);
        }
        logInformation("==== session start ====");
    }

    /**
     * A fresh formatter is made on each call, since one SimpleDateFormat may not be shared between
     * threads.
     */
    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(new Date());
    }

    public static void logInformation(String information) {
        Log.i(TAG, information);
        sBuffer.append(now()).append(' ').append(information).append('\n');
    }

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
        sBuffer.append(now()).append(" ERROR ").append(e).append('\n');
    }

    /** Appends the buffered entries to the log file; with clear, the buffer is emptied after. */
    public static void saveLogs(boolean clear) {
        // StringBuffer's own methods lock on the buffer, so holding its monitor keeps appends out
        // between toString and setLength. No entry can be cleared without first being saved.
        // Without clear the buffer keeps its entries, so the next call writes them again.
        synchronized (sBuffer) {
            FileUtils.saveFile(FILE_NAME, sBuffer.toString());
            if (clear) {
                sBuffer.setLength(0);
            }
        }
    }
}
