/*
 * Keeps one lazily made instance that holds display metrics: first the system resources' metrics,
 * then whatever checkScreen last read from an activity's display. Every size, dp conversion and dp
 * width is computed from that one object, so results change only after checkScreen runs.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels and dp conversion, from the display metrics last read.
 */
public class ScreenUtils {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile ScreenUtils instance;
    private DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    public static ScreenUtils getInstance() {
        if (instance == null) {
            synchronized (ScreenUtils.class) {
                if (instance == null) {
                    instance = new ScreenUtils();
                }
            }
        }
        return instance;
    }

    /** Re-reads the metrics from the activity's display (after a rotation or a resize). */
    public void checkScreen(Activity activity) {
        // A fresh object is filled and then swapped in, so an object handed out earlier by
        // getDisplayMetrics keeps its old values.
        DisplayMetrics m = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(m);
        metrics = m;
    }

    public DisplayMetrics getDisplayMetrics() {
        return metrics;
    }

    /** The x just past the display's right side: the left edge of a view that enters from there. */
    public int leftEdgeOf(DisplayMetrics displayMetrics) {
        return displayMetrics.widthPixels;
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * metrics.density + 0.5f);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }

    public int getScreenWidthDp() {
        // The cast truncates: 1080 px at density 2.75 is 392.7 dp, returned as 392.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public int getDensityDpi() {
        return metrics.densityDpi;
    }

    public int getStatusBarHeight(Context context) {
        // getIdentifier gives 0 when the resource is missing, and the height is then reported as
        // 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
