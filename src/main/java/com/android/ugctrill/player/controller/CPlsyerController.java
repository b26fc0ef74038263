/*
 * Implements the playback overlay by inflating a layout that holds a loading spinner, a bottom
 * progress bar, a start button, a replay button and a mobile-network panel. Each state method maps
 * to one call to setViewVisibility with a fixed set of four visibilities (loading, start, replay,
 * mobile), so exactly which views show in each state is read from those argument tuples. Both the
 * start and replay buttons report taps through the inherited listener. Progress arrives as
 * milliseconds and is converted to a 0–1000 scale on the bottom bar.
 */
package com.android.ugctrill.player.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.android.ugctrill.player.base.CBaseController;
import com.lshd.juliang.klzq.R;

import app.base.core.debug.log.Logger;

public class CPlsyerController extends CBaseController {


    public ProgressBar loadingView;
    public ProgressBar progressBar;
    public View startView;
    public View mobileLayout;

    public CPlsyerController(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 显示隐藏布局
     */

    public final void setViewVisibility(int loadingVisibility, int startVisibility, int resetVisibility, int mobileVisibility) {
        // Loading and start views are null-checked because release() clears them; the replay
        // button is looked up by id on every call and has no such check.
        if (loadingView != null) {
            loadingView.setVisibility(loadingVisibility);
        }
        if (startView != null) {
            startView.setVisibility(startVisibility);
        }
        findViewById(R.id.video_btn_reset_play).setVisibility(resetVisibility);

        if (mobileLayout != null) {
            mobileLayout.setVisibility(mobileVisibility);
        }
    }

    public CPlsyerController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Inflating into this must happen before the findViewById calls, since every field is resolved
     * from the inflated children.
     */
    public CPlsyerController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.o_apple_layout_controller_layout, this);

        loadingView = findViewById(R.id.video_loading);
        progressBar = findViewById(R.id.bottom_progress);
        // A maximum of 1000 gives per-mille resolution, which updateProgress relies on when it
        // scales played time.
        progressBar.setMax(1000);
        progressBar.setProgress(0);
        startView = findViewById(R.id.video_start);
        mobileLayout = findViewById(R.id.mobile_layout);
        // One shared listener serves both buttons, and each case makes the same call, so start and
        // replay behave identically from the owner's point of view.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.video_start:
                        if (listener != null) {
                            listener.onPlayAction();
                        }
                        break;
                    case R.id.video_btn_reset_play:
                        if (listener != null) {
                            listener.onPlayAction();
                        }
                        break;
                }
            }
        };
        startView.setOnClickListener(onClickListener);
        findViewById(R.id.video_btn_reset_play).setOnClickListener(onClickListener);

        //启动

        setViewVisibility(INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);


    }

    @Override
    public void startBuffer() {
        Logger.debug("KsyBaseController", "startBuffer");
        // While buffering, only the spinner shows, which also hides the start button so it cannot
        // be tapped mid-load.
        setViewVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    @Override
    public void showPlay() {
        Logger.debug("KsyBaseController", "play");
        setViewVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);

    }

    @Override
    public void repeatPlay() {
        Logger.debug("KsyBaseController", "repeatPlay");
        setViewVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);

    }

    @Override
    public void showPause() {
        Logger.debug("KsyBaseController", "pause");
        setViewVisibility(View.INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);

    }

    @Override
    public void showBuffer() {
        setViewVisibility(VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);

    }

    /**
     * Acts only when the spinner is currently visible, and then hides every overlay view,
     * including the start button; after release() the null loadingView makes this a no-op.
     */
    @Override
    public void hideLoading() {
        if (loadingView == null) return;
        if (loadingView.getVisibility() == VISIBLE)
            setViewVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);

    }

    @Override
    public void showMobileTips() {
        Logger.debug("KsyBaseController", "mobileWorkTips");
        setViewVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    /**
     * Clears both the played and buffered bars before showing the start button, because
     * updateProgress never writes a progress of 0 and so cannot bring the bar back to empty by
     * itself.
     */
    @Override
    public void reset() {
        Logger.debug("KsyBaseController", "reset");
        if (progressBar != null) {
            progressBar.setSecondaryProgress(0);
            progressBar.setProgress(0);
        }
        setViewVisibility(View.INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);

    }

    @Override
    public void release() {

        // Visibility is set before the fields are nulled so the start view is left showing;
        // afterwards setViewVisibility and hideLoading skip the loading and start views.
        setViewVisibility(INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        startView = null;
        loadingView = null;
    }

    @Override
    public void showError(int errorCode, String errorMessage) {
        Logger.debug("KsyBaseController", "error,errorCode:" + errorCode + ",errorMessage:" + errorMessage);
        // An error shows both the start and replay buttons, either of which fires onPlayAction.
        setViewVisibility(View.INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
    }

    @Override
    public void showPathInvalid() {
        // Only logs; the visible overlay stays as the previous state left it.
        Logger.debug("KsyBaseController", "pathInvalid");

    }

    @Override
    public void updateProgress(long totalMs, long playedMs, int bufferMs) {
        if (progressBar == null) return;

        // Scales played time to the bar's 0–1000 range: for totalMs 60000 and playedMs 15000,
        // 15000/60000 = 0.25, times 1000 gives 250.
        int progress = (int) ((float) playedMs / totalMs * 1000f);
        // bufferMs is written to the secondary bar as given, with no scaling, and only when it
        // differs from the current value.
        if (progressBar.getSecondaryProgress() != bufferMs) {
            progressBar.setSecondaryProgress(bufferMs);
        }
        // A computed progress of 0 is never written, so the bar keeps its last value until reset()
        // clears it.
        if (progress > 0 && progressBar.getProgress() != progress) {
            progressBar.setProgress(progress);

        }


    }
}
