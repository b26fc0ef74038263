/*
 * Thin static wrapper that sends debug messages to android.util.Log under the given tag.
 */
package app.base.core.debug.log;

import android.util.Log;

/**
 * Debug logging of the player classes.
 */
public class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
