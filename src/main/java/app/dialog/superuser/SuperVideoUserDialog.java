/*
 * Shows a full-screen dialog that plays a looping video sized from the configured unlock info and
 * runs a reward task from its submit button. initViews wires the close, submit and video taps.
 * Close only hands the root view to the ActionListener, while submit either opens a configured
 * jump URL or shows a rewarded ad, after which rewardAfterAd reports the reward and
 * queryRewardStatus re-reads task progress. The submit label doubles as state, because onSubmit
 * reads it back to tell idle, querying and failed apart. show registers the dialog as an observer
 * and starts a pulse animation, and dismiss undoes both and releases the video.
 */
package app.dialog.superuser;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.main.entity.AppConfig;
import com.android.ugctrill.main.entity.ConfigActivity;
import com.android.ugctrill.main.entity.VIpVideoInfo;
import com.android.ugctrill.player.view.CVideoView;
import com.lshd.juliang.klzq.R;

import app.base.BaseDialog;
import ad.callback.ActionCallback;
import ad.manager.AdConfigManager;
import ad.manager.AdLoader;
import lib.app.core.common.ActivityNavigator;
import app.manager.ConfigManager;
import app.manager.ObserverManager;
import app.core.common.support.AppObservable;
import app.base.common.view.RoundOutlineProvider;
import app.api.callback.AdRequestCallback;
import app.api.service.BookApi;
import app.util.DataUtils;
import app.util.ImageLoader2;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import java.util.Observable;
import java.util.Observer;

public class SuperVideoUserDialog extends BaseDialog implements Observer {
    /**
     * When true, show skips the pulsing submit-button animation, so it must be set before show is
     * called.
     */
    public boolean noAnimation;

    /**
     * Receives close-button taps; the close case never calls dismiss itself, so closing is up to
     * this listener.
     */
    public ActionListener listener;

    public CVideoView videoView;

    /**
     * Pixel size of the video frame, set in initViews only when unlock info exists; otherwise both
     * stay 0.
     */
    public int width, height;

    /**
     * The endless scale pulse started in show; dismiss and onDetachedFromWindow cancel it and null
     * it so it does not outlive the window.
     */
    public AnimatorSet buttonAnimator;

    public static abstract class ActionListener {
        public abstract void onAction(final View v, final SuperVideoUserDialog dialog);
    }

    /**
     * Window attributes are set to MATCH_PARENT after setContentView so the dialog covers the
     * whole screen.
     */
    public SuperVideoUserDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.o_dialog_super_video_user_layout);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    public static SuperVideoUserDialog create(final Context context) {
        return new SuperVideoUserDialog(context);
    }

    @Override
    public void initViews() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_close:
                        if (listener != null) {
                            listener.onAction(findViewById(R.id.root_view), SuperVideoUserDialog.this);
                        }
                        break;

                    case R.id.btn_submit:
                        onSubmit();
                        break;
                }
            }
        };
        findViewById(R.id.btn_close).setOnClickListener(onClickListener);
        findViewById(R.id.btn_submit).setOnClickListener(onClickListener);

        ConfigActivity configActivity = DataUtils.getInstance().getConfig().getActivity_config();
        VIpVideoInfo unlockInfo = DataUtils.getInstance().getConfig().getVip_unlocker_info();
        if (unlockInfo != null) {
            // The close delay is the display_close string parsed as a double; without an activity
            // config the literal "3" is parsed instead.
            String time = configActivity != null ? configActivity.getDisplay_close() : "3";
            setCloseDelay(DataUtils.getInstance().parseDouble(time));

            videoView = findViewById(R.id.vidoe_player);
            final FrameLayout playerView = findViewById(R.id.root_content_view);
            // The video loops with sound on.
            videoView.setLoop(true);
            videoView.setVolumeMuteMode(false);
            // Tapping the video does the same as the submit button.
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuperVideoUserDialog.this.onSubmit();
                }
            });

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            width = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(84.0F);
            // Integer math multiplies before dividing to keep precision, e.g. width 828 with the
            // 1920/1080 defaults gives 828*1920/1080 = 1472; the defaults apply when the
            // configured sizes don't parse.
            height = width * DataUtils.getInstance().parseIntOrDefault(unlockInfo.getHeight(), 1920) / DataUtils.getInstance().parseIntOrDefault(unlockInfo.getWidth(), 1080);
            layoutParams.width = width;
            layoutParams.height = height;
            playerView.setLayoutParams(layoutParams);
            // Outline providers exist only from Lollipop on, so older devices show the frame
            // without rounded corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                playerView.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(12.0F)));
            }
            // A configured URL is streamed; with none, the bundled asset plays instead.
            if (!TextUtils.isEmpty(unlockInfo.getUrl())) {
                videoView.play(unlockInfo.getUrl());
            } else {
                videoView.playAsset("super_user.mp4");
            }
        }
        ImageView subIcon = findViewById(R.id.sub_icon);
        // The submit icon is loaded from config, or cleared with resource 0 when none is set.
        if (configActivity != null && !TextUtils.isEmpty(configActivity.getSubmit_icon())) {
            ImageLoader2.getInstance().load(subIcon, configActivity.getSubmit_icon());
        } else {
            subIcon.setImageResource(0);
        }
        // Sets the initial label with the current completed/total counts.
        refreshSubmitText();

    }

    @Override
    public void dismiss() {
        // Clears the showing flag, releases the player and unregisters so update no longer fires,
        // reversing what show and initViews set up.
        super.dismiss();
        ConfigManager.getInstance().setDialogShowing(false);
        if (videoView != null) {
            videoView.release();
        }
        ObserverManager.getInstance().unregister(this);
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
            buttonAnimator = null;
        }
    }

    /**
     * True only when a task config exists with a non-empty jump URL, in which case onSubmit opens
     * that URL instead of showing an ad.
     */
    public boolean hasJumpUrl() {
        AppConfig config = DataUtils.getInstance().getConfig();
        if (config.getTask_config() != null && !TextUtils.isEmpty(config.getTask_config().getJump_url())) {
            return true;
        }
        return false;
    }

    /**
     * On error the label becomes the retry text, which onSubmit recognises to query again; on
     * success the counts are refreshed and, once BookApi reports the task complete, the dialog
     * toasts, dismisses and broadcasts "a".
     */
    public final void queryRewardStatus() {
        BookApi.getInstance().queryTaskProgress(new AdRequestCallback() {
            @Override
            public void onError(int code, String message) {
                setSubmitText("查询失败,点击重试");
            }

            @Override
            public void onSuccess(Object o) {
                refreshSubmitText();
                if (BookApi.getInstance().isTaskCompleted()) {
                    ToastUtils.show("领取成功");
                    dismiss();
                    ObserverManager.getInstance().notifyEvent("a");
                }
            }
        });
    }

    /**
     * Builder-style setters return this so calls chain, e.g.
     * create(context).withListener(l).show().
     */
    public SuperVideoUserDialog withCancelable(final boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public SuperVideoUserDialog withCanceledOnTouchOutside(final boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public SuperVideoUserDialog withNoAnimation(final boolean noAnimation) {
        this.noAnimation = noAnimation;
        return this;
    }

    public SuperVideoUserDialog withListener(final ActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Stops the pulse when the window goes away, even if dismiss was never called.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
            buttonAnimator = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug("UserSuperVideoDialog", "onStart");
    }

    /**
     * Null or empty text is ignored and the previous label stays; other text is parsed as HTML.
     */
    public SuperVideoUserDialog setSubmitText(String text) {
        TextView tv = findViewById(R.id.tv_submit);
        if (!TextUtils.isEmpty(text)) {
            tv.setText(Html.fromHtml(text));
        }
        return this;
    }

    /**
     * The label comparisons below must match exactly the strings set by setSubmitText callers;
     * changing one text without the other breaks the state check.
     */
    public final void onSubmit() {
        AppConfig config = DataUtils.getInstance().getConfig();
        if (config == null) {
            return;
        }
        TextView tvTip = findViewById(R.id.tv_submit);
        String str = tvTip.getText().toString();
        LogUtils.debug("UserSuperVideoDialog","string:"+str);
        if (str.equals("查询中,请稍后...")) {
            // 查询中，不响应点击
        } else if (str.equals("查询失败,点击重试")) {
            // The label is switched before the query so a second tap during the request hits the
            // ignore branch.
            setSubmitText("查询中,请稍后...");
            queryRewardStatus();
        } else {
            //有跳转地址
            if (hasJumpUrl()) {
                ActivityNavigator.openUrl(config.getTask_config().getJump_url());
                return;
            }

            // With no reward ad config the tap does nothing.
            AdConfig adConfig = AdConfigManager.getInstance().getRewardConfig();
            if (adConfig != null) {
                // Only a true result leads to rewardAfterAd; false leaves the label as it was.
                AdLoader.getInstance().showAd(adConfig, "复活", "1", "2", new ActionCallback() {
                    @Override
                    public void onResult(boolean b) {
                        if (b) {
                            rewardAfterAd(adConfig);
                        }
                    }
                });
            }
        }
    }

    /**
     * 看视频游完成后领取福利
     */
    public final void rewardAfterAd(final AdConfig adConfig) {
        // If the task is already complete this just refreshes and closes; otherwise it reports the
        // ad reward and then re-queries progress.
        if (BookApi.getInstance().isTaskCompleted()) {
            refreshSubmitText();
            if (BookApi.getInstance().isTaskCompleted()) {
                ToastUtils.show("领取成功");
                dismiss();
                ObserverManager.getInstance().notifyEvent("a");
            }
        } else {
            setSubmitText("查询中,请稍后...");
            //拉广告收益
            //广告播放完成领取奖励
            BookApi.getInstance().reportAdReward(null, "1", "1", adConfig.getAd_type(), adConfig.getAd_code(), new AdRequestCallback() {
                @Override
                public void onError(int code, String msg) {
                    queryRewardStatus();
                }

                @Override
                public void onSuccess(Object o) {
                    queryRewardStatus();
                }
            });
        }
    }

    public final void refreshSubmitText() {
        AppConfig config = DataUtils.getInstance().getConfig();
        if (config == null || config.getActivity_config() == null) {
            return;
        }
        ConfigActivity configActivity = config.getActivity_config();
        // An empty configured submit text falls back to the decodeText result.
        String text = TextUtils.isEmpty(configActivity.getSubmit_text()) ? DataUtils.getInstance().decodeText("5Y6755yL6KeG6aKR") : configActivity.getSubmit_text();
        String temp = text + " (%s/%s次)";
        // For example text "X" with 2 completed of 5 becomes "X (2/5次)"; %s prints whatever the
        // counters return.
        text = String.format(temp, BookApi.getInstance().getCompletedCount(), BookApi.getInstance().getTotalCount());
        TextView tv = findViewById(R.id.tv_submit);
        tv.setText(Html.fromHtml(text));
    }

    @Override
    public void show() {
        super.show();
        // The flag and observer registration follow super.show, and dismiss reverses both.
        ConfigManager.getInstance().setDialogShowing(true);
        ObserverManager.getInstance().register(this);

        if (!noAnimation) {
            try {
                View targetView = findViewById(R.id.btn_submit);
                // Scales from 1.1 to 0.8 in 200 ms and reverses forever, so one grow-and-shrink
                // cycle takes 400 ms; failures are only printed so showing still succeeds.
                ValueAnimator animator_X = ObjectAnimator.ofFloat(targetView, "scaleX", 1.1f, 0.8f);
                ValueAnimator animator_Y = ObjectAnimator.ofFloat(targetView, "scaleY", 1.1f, 0.8f);
                animator_X.setDuration(200);
                animator_X.setRepeatCount(ObjectAnimator.INFINITE);
                animator_X.setRepeatMode(ObjectAnimator.REVERSE);
                animator_Y.setDuration(200);
                animator_Y.setRepeatCount(ObjectAnimator.INFINITE);
                animator_Y.setRepeatMode(ObjectAnimator.REVERSE);
                buttonAnimator = new AnimatorSet();
                buttonAnimator.playTogether(animator_X, animator_Y);
                buttonAnimator.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reacts only to the String event "c" from an AppObservable; all other events are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof AppObservable && arg != null && (arg instanceof String) && (((String) arg).equals("c"))) {
            //广告看完回调时，将文本改为查询中避免点击出现问题
            setSubmitText("查询中,请稍后...");
            queryRewardStatus();
        }
    }
}
