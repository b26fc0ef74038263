// Stand-in for com.umeng.ConfigureSDK, an analytics add-on (not served by any registry).
package com.umeng;

import android.util.Log;

/** Not rebuilt: prepare() makes it available, run() only logs. */
public class ConfigureSDK {

    private static final ConfigureSDK INSTANCE = new ConfigureSDK();
    private boolean prepared;

    public static ConfigureSDK getInstance() {
        return INSTANCE;
    }

    public void prepare() {
        prepared = true;
    }

    public boolean isAvailable() {
        return prepared;
    }

    public void run() {
        Log.d("ConfigureSDK", "run");
    }
}
