// Stand-in for the Umeng crash SDK UMCrash (not served by any registry).
package com.umeng.umcrash;

import android.util.Log;

/** Crash reports are not rebuilt: custom logs are only logged. */
public class UMCrash {

    /**
     * Real UMCrash reports this to Umeng; here it is only logged.
     */
    public static void generateCustomLog(String message, String type) {
        Log.d("UMCrash", type + ": " + message);
    }
}
