/*
 * Base activity that handles window setup, one reusable loading dialog, and the VIP upgrade
 * dialogs together with the ads that follow them. When the upgrade dialog is dismissed,
 * onDialogDismissed calls showAdAfterDialog. For non-VIP users with ads on, that method shows a
 * preloaded ad, and a success goes to loadAdThenVerify. loadAdThenVerify reports the ad, then
 * verifyVipAndShowAd refreshes the user and finally shows an interstitial through
 * showInsertDialog. VIP users, or users with ads switched off, go straight to the interstitial.
 * The adShowing flag is set false as a step starts and true once the user refresh returns. The
 * two-argument showVipOpenDialog uses separate callback classes for book and video sources.
 */
package com.android.ugctrill.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.main.entity.AppConfig;
import com.android.ugctrill.main.entity.ConfigActivity;
import com.umeng.analytics.MobclickAgent;

import ad.callback.ActionCallback;
import ad.manager.AdConfigManager;
import ad.manager.AdDisplayer;
import ad.manager.AdLoader;
import app.api.callback.AdRequestCallback;
import app.api.service.BookApi;
import app.dialog.superuser.BottomDialog;
import app.dialog.superuser.ConfirmDialog;
import app.dialog.superuser.LoadingDialog;
import app.dialog.superuser.SuperVideoUserDialog;
import app.manager.ConfigManager;
import app.manager.ObserverManager;
import app.util.DataUtils;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.vip.dialog.AdDialog;

public class BaseTopActivity extends AppCompatActivity {

    /**
     * Read in onCreate, so a subclass must call setFullScreen before super.onCreate for it to take
     * effect.
     */
    public boolean fullScreen = false;//是否使用全屏
    public LoadingDialog loadingDialog;
    public boolean adShowing;
    public Handler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An intent flagged as brought-to-front closes this screen at once and skips all window
        // setup below.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {//如果是从后台跳过来的就关闭该页面
            finish();
            return;
        }
        if (fullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // FLAG_SECURE is set on every screen, which blocks screenshots and hides the content in
        // the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * adShowing is set true before the config check, so it stays true even when no interstitial
     * config exists and nothing is shown.
     */
    public void showInsertDialog() {
        adShowing = true;
        //插屏广告
        AdConfig config = AdConfigManager.getInstance().getInsertConfig();
        if (config != null) {
            AdDisplayer.getInstance().showAd(ConfigManager.getInstance().getAdShowCount(), config, this, "8");
        }
    }

    /**
     * One LoadingDialog instance is reused per activity and only its message changes; an activity
     * that is finishing shows nothing.
     */
    public void showLoadingDialog(String message) {
        //当前Activity是否被销毁
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
    }

    public void closeLoadingDialog() {
        try {
            // Also closes while the activity is finishing, so onDestroy leaks no dialog window.
            // Exceptions from dismiss are ignored.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        } catch (Exception e) {
        }
    }

    //窗口高度自适应并居中，宽度为屏幕宽度减去边距，返回该宽度
    public int getDialogWidth() {
        // The margin is 220 px on screens above 300 dpi and 150 otherwise; for example, a 1080 px
        // wide display at 440 dpi gives 1080 - 220 = 860. Height, width and centering are written
        // into this activity's own window attributes object.
        int dialogWidth;
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ScreenUtils screenUtils = ScreenUtils.getInstance();
        int margin = screenUtils.getDensityDpi() > 300 ? 220 : 150;
        dialogWidth = wm.getDefaultDisplay().getWidth() - margin;
        lp.width = dialogWidth;
        lp.gravity = Gravity.CENTER;
        return dialogWidth;
    }

    /**
     * Any pending ad is cancelled first. The method returns early while the config manager reports
     * a dialog already showing, so upgrade dialogs do not stack.
     */
    public void showVipOpenDialog() {
        adShowing = false;
        AdDisplayer.getInstance().cancel();
        LogUtils.log("BaseTopActivity", "showVipOpenDialog-->弹窗是否正在显示:" + ConfigManager.getInstance().isDialogShowing());
        if (ConfigManager.getInstance().isDialogShowing()) {
            return;
        }
        // Super users get a single dialog whose dismissal leads straight into the ad chain. Other
        // users get a bottom dialog that can open a confirm dialog as a second step.
        if (ConfigManager.getInstance().isSuperVideoUser()) {//是否是超级用户
            SuperVideoUserDialog dialog = SuperVideoUserDialog.create(getActivityContext());
            dialog.withCancelable(false);
            dialog.withNoAnimation(true);
            dialog.withCanceledOnTouchOutside(false);
            dialog.withListener(new SuperVideoUserDialog.ActionListener() {
                @Override
                public void onAction(View v, SuperVideoUserDialog dialog) {
                    dialog.dismiss();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDialogDismissed(BaseTopActivity.this);
                }
            });
            dialog.show();
        } else {
            BottomDialog dialog = BottomDialog.create(getActivityContext());
            dialog.withCancelable(false);
            dialog.withNoAnimation(false);
            dialog.withCanceledOnTouchOutside(false);
            dialog.withListener(new BottomDialog.ChoiceDialogCallback() {
                @Override
                public void onAction(View v, BottomDialog dialog) {
                    dialog.dismiss();
                }

                // The confirm dialog's own dismissal also starts the ad chain.
                @Override
                public void onShowNext() {
                    ConfirmDialog confirmDialog = ConfirmDialog.create(getActivityContext());
                    confirmDialog.withCancelable(false);
                    confirmDialog.withCanceledOnTouchOutside(false);
                    confirmDialog.withNoAnimation(false);
                    confirmDialog.withListener(new ConfirmDialog.ConfirmDialogCallback() {
                        @Override
                        public void onAction(View view, ConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            onDialogDismissed(BaseTopActivity.this);
                        }
                    });
                    confirmDialog.show();
                }
            });
            // The bottom dialog's dismissal starts the ad chain unless the app config's second
            // activity entry has a big image set, in which case nothing more follows here.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppConfig config = DataUtils.getInstance().getConfig();
                    if (config.getActivity_config2() != null) {
                        //如果配置了，有图有字插屏广告不显示
                        if (!TextUtils.isEmpty(config.getActivity_config2().getBig_img())) {
                            return;
                        }
                    }
                    onDialogDismissed(BaseTopActivity.this);
                }
            });
            dialog.show();
        }

    }

    /**
     * These static bridges only forward to the matching instance step: dismissal, then ad loaded,
     * then report finished.
     */
    public static void onDialogDismissed(final BaseTopActivity activity) {
        activity.showAdAfterDialog();
    }

    public static void onAdRequestFinished(final BaseTopActivity activity) {
        activity.verifyVipAndShowAd();
    }

    public static void onAdConfigLoaded(final BaseTopActivity activity, final AdConfig config) {
        activity.loadAdThenVerify(config);
    }

    public final void showAdAfterDialog() {
        // Non-VIP users with the ad switch on see the preloaded ad. Only a successful result
        // continues to reporting, so a null config or a failed ad ends the chain. All other users
        // get the screen check and the interstitial directly.
        if (DataUtils.getInstance().isAdSwitchOn() && !BookApi.getInstance().isVip()) {
            adShowing = false;
            final AdConfig config = AdConfigManager.getInstance().getPreloadConfig();
            if (config != null) {
                AdLoader.getInstance().showAd(config, "\u590d\u6d3b", "1", "2", new ActionCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            onAdConfigLoaded(BaseTopActivity.this, config);
                        }
                    }
                });
            }
        } else {
            ScreenUtils.getInstance().checkScreen(this);
            showInsertDialog();
        }
    }

    /**
     * The interstitial is shown after the refresh whether it fails or succeeds. On success, a user
     * who is now VIP also sends event "a" to observers, which BasesFragment turns into
     * onDataChanged.
     */
    public final void verifyVipAndShowAd() {//先验证是否是会员
        adShowing = false;

        BookApi.getInstance().refreshUserInfo(new AdRequestCallback() {
            @Override
            public void onError(int code, String message) {
                adShowing = true;
                ScreenUtils.getInstance().checkScreen(BaseTopActivity.this);
                showInsertDialog();
            }

            @Override
            public void onSuccess(Object data) {
                adShowing = true;
                if (BookApi.getInstance().isVip()) {
                    ObserverManager.getInstance().notifyEvent("a");
                }
                ScreenUtils.getInstance().checkScreen(BaseTopActivity.this);
                showInsertDialog();
            }
        });
    }

    /**
     * Reports the watched ad with the config's type and code. Either outcome moves on to the VIP
     * check, so a failed report does not stop the chain.
     */
    public final void loadAdThenVerify(AdConfig config) {

        adShowing = false;

        BookApi.getInstance().reportAd(null, "1", "1", config.getAd_type(), config.getAd_code(),
                new AdRequestCallback() {
                    @Override
                    public void onError(int code, String message) {
                        onAdRequestFinished(BaseTopActivity.this);//验证是否是会员
                    }

                    @Override
                    public void onSuccess(Object data) {
                        onAdRequestFinished(BaseTopActivity.this);//验证是否是会员
                    }
                });
    }

    /**
     * Source "1" uses the ad dialog with BookDialogCallback, and "2" uses the bottom dialog with
     * DialogCloseCallback. Any other source only cancels the pending ad. showAd decides whether an
     * interstitial follows the dismissal.
     */
    public void showVipOpenDialog(final String source, final boolean showAd) {

        AdDisplayer.getInstance().cancel();

        if ("1".equals(source)) {
            adShowing = false;
            // Only the book branch checks for a book dialog already showing before opening
            // another.
            if (ConfigManager.getInstance().isBookDialogShowing()) {
                return;
            }
            AdDialog dialog = AdDialog.create(getActivityContext());
            dialog.withCancelable(false);
            dialog.withNoAnimation(true);
            dialog.withCanceledOnTouchOutside(false);
            dialog.withListener(new BookDialogCallback(BaseTopActivity.this, showAd));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {//弹窗关闭监听，用来显示插屏广告
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ConfigActivity config = DataUtils.getInstance().getConfig().getBook_activity_config2();

                    if (config != null) {
                        //如果配置了，有图有字插屏广告不显示
                        if (!TextUtils.isEmpty(config.getBig_img())) {
                            return;
                        }
                    }

                    if (showAd) {
                        showInsertDialog();
                    }
                }
            });
            dialog.show();
        } else if ("2".equals(source)) {
            adShowing = false;
            BottomDialog dialog = BottomDialog.create(getActivityContext());
            dialog.withCancelable(false);
            dialog.withNoAnimation(true);
            dialog.withCanceledOnTouchOutside(false);
            // DialogCloseCallback opens the confirm dialog, whose own dismiss listener may also
            // show the interstitial.
            dialog.withListener(new DialogCloseCallback(BaseTopActivity.this, showAd));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {//弹窗关闭监听，用来显示插屏广告
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ConfigActivity config = DataUtils.getInstance().getConfig().getVideo_activity_config2();

                    if (config != null) {
                        //如果配置了，有图有字插屏广告不显示
                        if (!TextUtils.isEmpty(config.getBig_img())) {
                            return;
                        }
                    }
                    if (showAd) {
                        showInsertDialog();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Created on the first call, bound to the calling thread's looper, and reused after that.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }
        return handler;
    }

    /**
     * Context used to build the dialogs; BaseActivity overrides it but also returns itself.
     */
    public Context getActivityContext() {
        return this;
    }
}
