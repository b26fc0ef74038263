/*
 * Application lifecycle callback that keeps a list of live activities, moving each one to the end
 * when it is created or resumed and removing it when it is destroyed. getTopActivity walks from
 * the end, so it returns the last created or resumed activity that is not finishing. Nothing is
 * tracked until register is called with the Application.
 */
package app.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in start order, so dialogs and ads can find the top one.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static volatile ActivityTracker instance;
    private final List<Activity> activities = new ArrayList<>();
    private Application registered;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Registers once per Application (a test host makes a new one per test); repeated calls do nothing.
     */
    public void register(Application application) {
        // Switching to another Application clears the list, so no activity of the previous one is
        // returned as top.
        if (registered != application) {
            registered = application;
            activities.clear();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * The most recently resumed live activity that is not finishing, or null.
     */
    public Activity getTopActivity() {
        // Finishing activities are skipped, so during a finish() the one beneath is returned: with
        // A and then B resumed and B finishing, the result is A.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing and then adding keeps each activity in the list once and makes a new activity
        // the top before it resumes.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A resumed activity moves to the top again.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
