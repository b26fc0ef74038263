/*
 * Thin wrappers over android.util.Log: log writes at info priority and debug writes at debug
 * priority, both under the given tag.
 */
package app.util;

import android.util.Log;

/**
 * App logging: log at info level, debug at debug level.
 */
public class LogUtils {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
