/*
 * A single eager instance returns the application's context on each call, so it works only once
 * the application object exists.
 */
package core.app.common.env;

import android.content.Context;

import com.android.ugctrill.AppLication;

/**
 * Hands out the application context to code that has no context of its own.
 */
public class AppContext {
    private static final AppContext instance = new AppContext();

    public static AppContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return AppLication.getInstance().getApplicationContext();
    }
}
