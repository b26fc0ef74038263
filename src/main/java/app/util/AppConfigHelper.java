/*
 * Reads and writes string and boolean settings in the private "app_config" preferences file of the
 * application context, which is looked up again on each call. Writes use apply, so a later read
 * sees the value at once while the disk write happens in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.ugctrill.AppLication;

/**
 * The app's stored settings, kept in one SharedPreferences file.
 */
public class AppConfigHelper {
    private static volatile AppConfigHelper instance;

    public static AppConfigHelper getInstance() {
        if (instance == null) {
            synchronized (AppConfigHelper.class) {
                if (instance == null) {
                    instance = new AppConfigHelper();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppLication.getInstance().getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or "" when none is stored.
     */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
