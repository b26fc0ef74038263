// Stand-in for the Umeng analytics MobclickAgent (not served by any registry).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Analytics are not rebuilt: events are only logged. */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /**
     * Real MobclickAgent records the event for Umeng analytics; this only logs it.
     */
    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, ?> map) {
        Log.d(TAG, "event " + eventId + " " + map);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
