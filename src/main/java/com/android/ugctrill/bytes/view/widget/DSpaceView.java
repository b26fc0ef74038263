/*
 * Ad slot view. The caller sets source, type, code, location, delay and width, then loadAd posts
 * loadTask on the view's own queue after the delay. loadTask hands the view and those values to
 * AdManager.loadAd, which loads the ad into it. release and detaching cancel a load still waiting.
 */
package com.android.ugctrill.bytes.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import lib.app.core.ad.manager.AdManager;

/**
 * An ad slot: loads the ad its source, type and code name into itself through AdManager, after
 * its delay.
 */
public class DSpaceView extends FrameLayout {

    public String adSource, adType, adCode, adLocation;
    /**
     * Seconds to wait before loading.
     */
    public int delayTime;
    /**
     * The ad's width in dp, as the SDKs take it.
     */
    public float adWidth;

    /**
     * Final, with one instance per view, so removeCallbacks can find and remove it. It reads the
     * fields when it runs, so setters called before then still count.
     */
    public final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            AdManager.getInstance().loadAd(DSpaceView.this, adSource, adType, adLocation, adCode, adWidth);
        }
    };

    public DSpaceView(Context context) {
        super(context);
    }

    public DSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    /**
     * The ad position reported with the ad's events.
     */
    public void setAdLocation(String adLocation) {
        this.adLocation = adLocation;
    }

    public void setDelayTime(int seconds) {
        this.delayTime = seconds;
    }

    /**
     * The width in px, kept in dp.
     */
    public void setWidth(float px) {
        // Example: 1080 px at density 2.75 gives 392.7 dp, kept as a float without rounding.
        adWidth = px / getResources().getDisplayMetrics().density;
    }

    /**
     * The width in dp.
     */
    public void setAdWidth(float dp) {
        adWidth = dp;
    }

    /**
     * Loads the ad after the delay; a load still waiting is replaced, and one not yet run when the
     * slot leaves the window is dropped.
     */
    public void loadAd() {
        removeCallbacks(loadTask);
        // The long literal keeps the millisecond product in long arithmetic: a delay of 3 s posts
        // for 3000 ms, and 0 runs the load on a later pass of the main loop.
        postDelayed(loadTask, delayTime * 1000L);
    }

    /**
     * Drops a load still waiting and empties the slot.
     */
    public void release() {
        removeCallbacks(loadTask);
        // Removes every child view, so an ad view already loaded leaves the slot.
        removeAllViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(loadTask);
    }
}
