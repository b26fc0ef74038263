/*
 * Application entry point: onCreate stores the instance that getInstance returns (null before
 * then), starts DownloadManager and registers lifecycle callbacks that count started activities.
 * When the count falls to 0, the app is marked as in the background and AdSessionHelper is told.
 * The first activity started after that opens StartAdActivity, unless a splash is already up.
 * hideBottomNav works on whichever activity ActivityTracker reports as the top one.
 */
package com.android.ugctrill;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.ugctrill.main.ui.activity.StartAdActivity;

import ad.manager.AdSessionHelper;
import app.download.manager.DownloadManager;
import app.manager.ActivityTracker;

/**
 * The Application. It shows the splash ad again when the app comes back to the foreground.
 */
public class AppLication extends Application {
    private static AppLication instance;

    /**
     * True while a splash screen (StartActivity or StartAdActivity) exists.
     */
    private boolean adSplashShow;
    /**
     * Started minus stopped activities. Going from screen A to screen B starts B before A stops,
     * so the count goes 1, 2, 1 and never reaches 0.
     */
    private int startedCount;
    /**
     * False at process start, so these callbacks show no splash ad on a cold launch.
     */
    private boolean wasInBackground;

    public static AppLication getInstance() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public void setAdSplashShow(boolean show) {
        adSplashShow = show;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DownloadManager.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // Back from the background with no splash on screen: show the splash ad.
                if (startedCount == 1 && wasInBackground && !adSplashShow) {
                    Intent intent = new Intent(activity, StartAdActivity.class);
                    activity.startActivity(intent);
                }
                // Cleared on every start, so only the first start after going to the background
                // opens the splash ad.
                wasInBackground = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                if (startedCount == 0) {
                    wasInBackground = true;
                    AdSessionHelper.getInstance().onBackground();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Hides the navigation bar of the top screen (immersive: a swipe shows it for a while).
     */
    public void hideBottomNav() {
        Activity top = ActivityTracker.getInstance().getTopActivity();
        if (top != null) {
            View decor = top.getWindow().getDecorView();
            // ORs the flags onto the current ones so other system UI flags stay set; with no top
            // activity nothing changes.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
