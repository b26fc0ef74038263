/*
 * Shows a floating avatar that slides across the screen in a repeating timed loop. startAnimation
 * posts an AnchorRefreshTask, and its run calls loadAndAnimate(false). That call loads the avatar
 * image and starts two linear animators: one moves the avatar's X from the screen's left-edge
 * value to 0, the other moves its Y from 0 to the screen height. When the Y animator reaches the
 * screen height it cancels both animators, clears the image and posts a new task after
 * intervalDuration, so the loop continues until stopAnimation removes the pending task. Tapping
 * the avatar shows an ad for VIP users and otherwise asks the hosting BaseTopActivity for its VIP
 * dialog.
 */
package com.android.ugctrill.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.ugctrill.base.BaseTopActivity;
import com.android.ugctrill.bytes.entity.AdConfig;
import com.lshd.juliang.klzq.R;

import ad.callback.ActionCallback;
import ad.manager.AdConfigManager;
import ad.manager.AdLoader;
import app.util.DataUtils;
import app.util.ImageLoader2;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.manager.ConfigManager;
import app.api.callback.AdRequestCallback;
import app.api.service.BookApi;

public class AnchorWindownView extends FrameLayout {

    /**
     * Both values are milliseconds and start at 0. They change only through the setters, which
     * ignore zero or below. animationDuration is the length of each sweep and intervalDuration is
     * the pause between sweeps.
     */
    public long animationDuration = 0, intervalDuration = 0;
    public ImageView avatarView;
    /**
     * Both are replaced on every loadAndAnimate call and set to null once cancelled.
     */
    public ObjectAnimator moveXAnimator, moveYAnimator;
    /**
     * The task currently posted to this view, kept so stopAnimation can remove it.
     */
    public AnchorRefreshTask refreshTask;

    public AnchorWindownView(@NonNull Context context) {
        this(context, null);
    }

    public AnchorWindownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorWindownView(@NonNull Context context,
                             @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_anchor_acatar, this);
        // Reads the sweep length in seconds, falling back to 20; for example "20" gives 20 * 1000
        // = 20000 ms. A parsed value of zero or below is ignored by the setter, which leaves
        // animationDuration at 0.
        int timeLength = DataUtils.getInstance().parseIntOrDefault(DataUtils.getInstance().getTimeLength(), 20);
        setAnimationDuration(timeLength);
        // Same for the pause between sweeps, with 10 seconds as the fallback.
        timeLength = DataUtils.getInstance().parseIntOrDefault(DataUtils.getInstance().getPicTimeSpace(), 10);
        setIntervalDuration(timeLength);
    }

    public void startAnimation() {
        LogUtils.log("AnchorWindownView", "startAni");
        // Cancels any running sweep and pending task first, so a repeated call does not leave an
        // earlier task posted.
        stopAnimation();
        long interval = intervalDuration;
        // While the auto-refresh flag is still unset, the first sweep starts at once. The flag is
        // then set, so later calls wait intervalDuration before their first sweep.
        if (!ConfigManager.getInstance().isAutoRefresh()) {
            interval = 0;
        }
        refreshTask = new AnchorRefreshTask();
        postDelayed(refreshTask, interval);
        ConfigManager.getInstance().setAutoRefresh(true);
    }

    /**
     * Runs one sweep. Passing restart as true cancels whatever is running first. The refresh task
     * passes false because the previous sweep has already cancelled itself when it reached the
     * bottom.
     */
    @SuppressLint("ObjectAnimatorBinding") public void loadAndAnimate(boolean restart) {
        if (restart) {
            stopAnimation();
        }
        // The click listener is attached only while avatarView is still null, so later sweeps
        // reuse the same view and listener.
        if (avatarView == null) {
            avatarView = findViewById(R.id.user_anatar);
            avatarView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (BookApi.getInstance().isVip()) {
                        // The preloaded config is captured as final so the report sends the same
                        // ad source, type and code that were shown. The report is sent whatever
                        // the success flag is.
                        final AdConfig config = AdConfigManager.getInstance().getPreloadConfig();
                        AdLoader.getInstance().showAd(config, "活跃", "30", "0", new ActionCallback() {
                            @Override public void onResult(boolean success) {
                                BookApi.getInstance().reportAd(null, "30", config.getAd_source(), config.getAd_type(), config.getAd_code(), new AdRequestCallback() {
                                    @Override public void onSuccess(Object result) {

                                    }

                                    @Override public void onError(int code, String msg) {

                                    }
                                });
                            }
                        });

                    } else {
                        // Non-VIP taps open the VIP dialog, but only when the context resolves to
                        // a BaseTopActivity.
                        AppCompatActivity activity = DataUtils.getInstance().getAppCompatActivity(getContext());
                        if (activity != null && activity instanceof BaseTopActivity) {
                            ((BaseTopActivity) activity).showVipOpenDialog();
                        }
                    }

                }
            });
        }
        ImageLoader2.getInstance().load(avatarView, DataUtils.getInstance().getAvatarOrDefault());
        // Horizontal travel runs from the left-edge value derived from the display metrics down to
        // 0, linearly over animationDuration.
        int x0 = ScreenUtils.getInstance().leftEdgeOf(ScreenUtils.getInstance().getDisplayMetrics());
        int x1 = 0;
        moveXAnimator = ObjectAnimator.ofInt(this, "number", x0, x1);
        moveXAnimator.setDuration(animationDuration);
        moveXAnimator.setInterpolator(new LinearInterpolator());
        moveXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves the avatar image itself, not this container, to the animated X.
                int value = (int) animation.getAnimatedValue();
                if (avatarView != null) {
                    avatarView.setX(value);
                }
            }
        });
        moveXAnimator.start();
        int y0 = 0;
        // Vertical travel ends with the avatar's top at the screen height, i.e. at the bottom
        // edge.
        final int y1 = ScreenUtils.getInstance().getScreenHeight();
        moveYAnimator = ObjectAnimator.ofInt(this, "number", y0, y1);
        moveYAnimator.setDuration(animationDuration);
        moveYAnimator.setInterpolator(new LinearInterpolator());
        moveYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // With a linear interpolator the final frame yields exactly y1, so this flag marks
                // the end of the sweep and triggers the cleanup for both animators.
                boolean yDone = (y1 == value);
                if (avatarView != null) {
                    avatarView.setY(value);
                }
                if (yDone) {
                    if (moveXAnimator != null) {
                        moveXAnimator.cancel();
                        moveXAnimator = null;
                    }
                    if (moveYAnimator != null) {
                        moveYAnimator.cancel();
                        moveYAnimator = null;
                    }
                    if (avatarView != null) {
                        avatarView.setImageResource(0);
                    }
                    // Posting the next task here keeps the loop going. stopAnimation ends the loop
                    // by removing this task.
                    refreshTask = new AnchorRefreshTask();
                    postDelayed(refreshTask, intervalDuration);
                }
            }
        });
        moveYAnimator.start();
    }

    /**
     * Every step checks for null first, so calling this with nothing running only clears an
     * existing avatar image.
     */
    public void stopAnimation() {
        if (moveXAnimator != null) {
            moveXAnimator.cancel();
            moveXAnimator = null;
        }

        if (moveYAnimator != null) {
            moveYAnimator.cancel();
            moveYAnimator = null;
        }

        if (avatarView != null) {
            avatarView.setImageResource(0);
        }

        if (refreshTask != null) {
            removeCallbacks(refreshTask);
            refreshTask = null;
        }

    }

    /**
     * Seconds overload: converts to milliseconds with a long multiply, so large inputs do not
     * overflow int; for example 30 becomes 30000 ms. Zero or negative input is ignored.
     */
    public void setAnimationDuration(int sec) {
        if (sec <= 0) {
            return;
        }
        setAnimationDuration(sec * 1000L);
    }

    public void setIntervalDuration(int sec) {
        if (sec <= 0) {
            return;
        }
        setIntervalDuration(sec * 1000L);
    }

    /**
     * Millisecond overload: values of zero or below keep the previous duration.
     */
    public void setAnimationDuration(long ms) {
        if (ms <= 0) {
            return;
        }
        animationDuration = ms;
    }

    public void setIntervalDuration(long ms) {
        if (ms <= 0) {
            return;
        }
        intervalDuration = ms;
    }

    /**
     * This is an inner class so run can call the enclosing view's loadAndAnimate.
     */
    public class AnchorRefreshTask implements Runnable {

        @Override public void run() {
            loadAndAnimate(false);
        }
    }
}
