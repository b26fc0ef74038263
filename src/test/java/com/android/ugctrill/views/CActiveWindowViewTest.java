/*
 * Feeds a real single tap to a CActiveWindowView whose listener overrides only onDoubleTap. The
 * test has no assertion: it passes if nothing throws while the touch events and the looper run.
 */
package com.android.ugctrill.views;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CActiveWindowViewTest {

    /** A listener that overrides only the double tap: a single tap on the icon reaches the quiet default. */
    @Test
    public void aSingleTapWithOnlyADoubleTapListenerDoesNotCrash() {
        CActiveWindowView view = new CActiveWindowView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setOnClickEventListener(new CActiveWindowView.OnClickEventListener() {
            @Override
            public void onDoubleTap(View v, MotionEvent event) {
            }
        });
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make one tap.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs what the view posted for the tap, including any delayed single-tap handling; a
        // crash there fails the test.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
