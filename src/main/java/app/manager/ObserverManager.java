/*
 * Provides the app's single event channel and the paths of its cache and download folders.
 * Listeners join with register and leave with unregister, and notifyEvent passes any object to all
 * of them through one AppObservable, so every caller shares the same observer list. Both folder
 * paths are read from the application context on each call, so AppLication must be set up before
 * either path is asked for.
 */
package app.manager;

import android.content.Context;
import android.os.Environment;

import com.android.ugctrill.AppLication;

import java.io.File;
import java.util.Observer;

import app.core.common.support.AppObservable;

/**
 * App-wide events (String codes such as "a", "f", "g") and the app's storage folders.
 */
public class ObserverManager {
    /**
     * Double-checked locking: volatile makes sure a thread that skips the lock sees a fully built
     * instance.
     */
    private static volatile ObserverManager instance;
    private final AppObservable observable = new AppObservable();

    public static ObserverManager getInstance() {
        if (instance == null) {
            synchronized (ObserverManager.class) {
                if (instance == null) {
                    instance = new ObserverManager();
                }
            }
        }
        return instance;
    }

    public void register(Observer observer) {
        observable.addObserver(observer);
    }

    public void unregister(Observer observer) {
        observable.deleteObserver(observer);
    }

    /**
     * Delivers event to every registered observer on the calling thread.
     */
    public void notifyEvent(Object event) {
        observable.notifyEvent(event);
    }

    /**
     * The app's cache folder, which the user center measures and clears.
     */
    public String getCachePath() {
        return AppLication.getInstance().getContext().getCacheDir().getAbsolutePath();
    }

    /**
     * The folder downloaded APKs go to: the app's external downloads folder, else files/download.
     */
    public String getDownloadDir() {
        Context context = AppLication.getInstance().getContext();
        // getExternalFilesDir returns null when external storage is not available, which is why
        // there is an internal fallback.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            // The result of mkdirs is ignored, so the path is returned even when the folder could
            // not be made.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
