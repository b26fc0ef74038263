/*
 * Runs the app's start screen. It initializes BookApi and then loads the app config, preloads
 * images and requests the phone-state permission. After a device id lookup it requests a splash ad
 * and starts login. Three flags, adDone, configLoaded and loginDone, are set by separate
 * callbacks, and tryEnterMain opens MainActivity only once all three are true, so the ad, the
 * config and the login can finish in any order. A config or login failure shows a notice that
 * cannot be cancelled, and closing it retries the failed step.
 */
package com.android.ugctrill.main.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.ugctrill.AppLication;
import com.android.ugctrill.base.BaseTopActivity;
import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.main.entity.AppConfig;
import com.android.ugctrill.permission.model.PermissionModel;
import com.android.ugctrill.views.CShapeTextView;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lshd.juliang.klzq.R;
import com.umeng.ConfigureSDK;

import ad.callback.SplashAdCallback;
import ad.manager.AdConfigManager;
import ad.manager.AdPreloadManager;
import ad.manager.AdReporter;
import ad.manager.AdSdkManager;
import ad.manager.FullScreenAdManager;
import app.api.callback.AdRequestCallback;
import app.api.service.BookApi;
import core.app.common.device.AppInitializer;
import app.dialog.superuser.AlertDialogBuilder;
import core.app.common.env.AppContext;
import app.util.ImageLoader2;
import app.lib.core.permission.callback.PermissionCallback;
import app.lib.core.permission.manager.PermissionManager;
import core.app.common.start.presenter.StartPresenter;
import core.app.common.start.view.StartView;
import app.util.DataUtils;
import app.util.ScreenUtils;
import core.tracking.sdk.api.common.ContextBinder;

import java.util.Locale;

/**
 * 启动页。
 * 结合穿山甲、快手、优量汇 SDK 实现开屏广告切换。
 */
public class StartActivity extends BaseTopActivity implements StartView, SplashAdCallback {

    /**
     * Created on first use by getPresenter. It is detached and set back to null in onDestroy.
     */
    private StartPresenter presenter;

    /**
     * Attaches this activity as the presenter's view only when the presenter is first created. A
     * call after onDestroy builds and attaches a new one.
     */
    public StartPresenter getPresenter() {
        if (presenter == null) {
            presenter = new StartPresenter();
            presenter.attachView(this);
        }
        return presenter;
    }

    public void showLoading() {
    }

    @Override
    public void showErrorView(int errorCode, final String msg) {
        if (!isFinishing()) {
            closeLoadingDialog();
            try {
                // Closes any earlier notice without running its retry, so only this notice's retry
                // can run.
                dismissDialogs();
                AlertDialogBuilder dialogBuilder = AlertDialogBuilder.from(this);
                dialogBuilder.setTitleText("提示");
                dialogBuilder.setMessageText("由于版权保护原因，请使用移动网络");
                dialogBuilder.setConfirmText("确认");
                dialogBuilder.setMessageTextSize(ScreenUtils.getInstance().dpToPx(14.0F));
                dialogBuilder.setConfirmTextColor(Color.parseColor("#FF5760"));
                dialogBuilder.setMessageTextColor(Color.parseColor("#333333"));
                // Back and outside taps are disabled and the cancel button is hidden, so the
                // confirm button is the only way out, and it always leads to the retry.
                dialogBuilder.setBackCancelable(false);
                dialogBuilder.setOutsideCancelable(false);
                dialogBuilder.setCancelText(null);
                dialogBuilder.setCancelVisible(false);
                dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        fetchConfig();
                    }
                });
                noticeDialog = dialogBuilder;
                dialogBuilder.show();
            } catch (RuntimeException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean activityIsFinishing() {
        return isFinishing();
    }

    @Override
    public void showConfig(AppConfig config) {
        // Set before the isFinishing check, so the config counts as loaded for tryEnterMain even
        // when nothing further runs.
        configLoaded = true;
        if (!isFinishing()) {
            // The config passed in is replaced by the copy held in DataUtils, and that copy is
            // what loadIcon reads.
            config = DataUtils.getInstance().getConfig();
            loadIcon(config);
            // The permission request starts the chain that ends in showSplashAd, which in turn
            // starts login.
            requestPermissions();
        }
    }

    @Override
    public void showLoginSuccess() {
        closeLoadingDialog();
        // Sets the login gate for tryEnterMain. If the ad and config are already done, this call
        // enters the main screen.
        loginDone = true;
        tryEnterMain();
    }

    @Override
    public void showLoginError(int errorCode, String msg) {
        if (!isFinishing()) {
            closeLoadingDialog();
            try {
                dismissDialogs();
                AlertDialogBuilder dialogBuilder = AlertDialogBuilder.from(this);
                dialogBuilder.setTitleText("提示");
                // Puts the error code and message into the text so the user can see them.
                // Dismissing the notice shows a loading dialog and calls login again.
                dialogBuilder.setMessageText("账号异常，错误码[" + errorCode + "]，错误信息[" + msg + "]。");
                dialogBuilder.setConfirmText("确认");
                dialogBuilder.setMessageTextSize(ScreenUtils.getInstance().dpToPx(14.0F));
                dialogBuilder.setConfirmTextColor(Color.parseColor("#FF5760"));
                dialogBuilder.setMessageTextColor(Color.parseColor("#333333"));
                dialogBuilder.setBackCancelable(false);
                dialogBuilder.setCancelText(null);
                dialogBuilder.setOutsideCancelable(false);
                dialogBuilder.setCancelVisible(false);
                dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showLoadingDialog("账号初始化中...");
                        getPresenter().login();
                    }
                });
                noticeDialog = dialogBuilder;
                dialogBuilder.show();
            } catch (RuntimeException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ImageView coverView;

    /**
     * The notice dialog last shown. dismissDialogs closes it without running its retry, so
     * notices never stack.
     */
    private AlertDialogBuilder noticeDialog;

    /**
     * Clears the dismiss listener before dismissing so the retry attached to the old notice does
     * not fire. The field is cleared even when the notice is no longer showing.
     */
    private void dismissDialogs() {
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.setOnDismissListener(null);
            noticeDialog.dismiss();
        }
        noticeDialog = null;
    }

    /**
     * Only warms the image cache and displays nothing. Each of the six entries is checked on its
     * own, so a null entry skips just that image.
     */
    private void loadIcon(AppConfig config) {
        if (config.getActivity_config() != null) {
            ImageLoader2.getInstance().preload(config.getActivity_config().getBig_img(), null);
        }
        if (config.getActivity_config2() != null) {
            ImageLoader2.getInstance().preload(config.getActivity_config2().getBig_img(), null);
        }
        if (config.getEvent_config() != null) {
            ImageLoader2.getInstance().preload(config.getEvent_config().getSmall_img(), null);
        }
        if (config.getBook_activity_config() != null) {
            ImageLoader2.getInstance().preload(config.getBook_activity_config().getBig_img(), null);
        }
        if (config.getBook_activity_config2() != null) {
            ImageLoader2.getInstance().preload(config.getBook_activity_config2().getBig_img(), null);
        }
        if (config.getBook_event_config() != null) {
            ImageLoader2.getInstance().preload(config.getBook_event_config().getSmall_img(), null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigureSDK.getInstance().prepare();
        // Marks the splash as showing for the whole app. onDestroy resets the flag.
        AppLication.getInstance().setAdSplashShow(true);
        // 隐藏状态栏
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Hides the status bar and the navigation bar, and the sticky immersive flag keeps them
        // hidden after a swipe.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(params);

        setContentView(R.layout.o_activity_start);
        coverView = findViewById(R.id.start_cover);
        coverView.setBackgroundResource(R.color.window_back);
        skipView = findViewById(R.id.start_skip_view);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdSkip();
            }
        });

        // The config fetch runs on both success and error, so a failed initialization does not
        // block startup. The context is bound before each fetch.
        BookApi.getInstance().initialize(new AdRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                ContextBinder.bind(AppContext.getInstance().getContext());
                fetchConfig();
            }

            @Override
            public void onError(int errorCode, String msg) {
                ContextBinder.bind(AppContext.getInstance().getContext());
                fetchConfig();
            }
        });
    }


    @Override
    public void finish() {
        // Clears the three ad managers' callbacks so they stop calling into this activity once it
        // is finishing. onDestroy repeats this.
        super.finish();
        AdPreloadManager.getInstance().setCallback(null);
        FullScreenAdManager.getInstance().setCallback(null);
        AdSdkManager.getInstance().setCallback(null);
    }

    private void fetchConfig() {
        getPresenter().loadConfig();
    }

    @Override
    public void onDestroy() {
        AdPreloadManager.getInstance().setCallback(null);
        FullScreenAdManager.getInstance().setCallback(null);
        AdSdkManager.getInstance().setCallback(null);
        AppLication.getInstance().setAdSplashShow(false);
        // ttAdShown is set only on the AdSdkManager paths, so the splash ad and its resources are
        // released only when that manager was used.
        if (ttAdShown) {
            AdSdkManager.getInstance().releaseSplashAd();
            AdSdkManager.getInstance().releaseResources();
        }
        getWindow().setBackgroundDrawable(null);
        if (coverView != null) {
            coverView.setImageBitmap(null);
            coverView = null;
        }
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        // Resets the ad gate and cancels the countdown so a pending onFinish cannot call
        // tryEnterMain after destruction.
        adDone = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }


    /**
     * Set when the ad is clicked. The next onResume, when the user returns from the ad target,
     * then counts the ad as done.
     */
    private boolean adClicked;
    private boolean loginDone;
    /**
     * The three gates checked by tryEnterMain. adDone is set by any ad end, skip, timeout or click
     * return.
     */
    private boolean configLoaded;
    private boolean adDone;

    private CShapeTextView skipView;
    private CountDownTimer countDownTimer;

    @Override
    public void onResume() {
        super.onResume();
        // This runs only after a click, so the first resume at startup never triggers entry.
        if (adClicked) {
            adDone = true;
            tryEnterMain();
        }
    }


    /**
     * Shows the skip label and runs a 5.5 s countdown that ticks every second. For example, 5499
     * ms left divided by 1000 shows "5 关闭". Any earlier timer is cancelled first, so a second call
     * restarts the full 5.5 s and never leaves two timers running.
     */
    private void startCountdown() {
        skipView.setVisibility(View.VISIBLE);

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(5500, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                skipView.setText(String.format(Locale.CHINESE, "%d 关闭", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When the countdown runs out, the ad is treated as ended on time, which sets
                // adDone.
                skipView.setVisibility(View.INVISIBLE);
                onAdTimeOver();
            }
        };
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    public void onSplashAdLoad() {
        // Starts the countdown as soon as the ad loads. If onAdShow follows, the countdown
        // restarts from the moment of showing.
        startCountdown();
    }

    @Override
    public void onSplashScreenAdLoad(final String adCode, KsSplashScreenAd ad) {
        // Wraps the KsSplashScreenAd in a fragment whose listener routes each event to this
        // activity's SplashAdCallback methods. The show start is also reported through AdReporter
        // with fixed codes and the given adCode.
        Fragment splashAdFragment = ad.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                StartActivity.this.onAdClicked(null);
            }

            @Override
            public void onAdShowEnd() {
                StartActivity.this.onAdTimeOver();
            }

            @Override
            public void onAdShowError(int code, String extra) {
                StartActivity.this.onAdError(code, extra);
            }

            @Override
            public void onAdShowStart() {
                AdReporter.getInstance().logAdShow("5", "10", "6", adCode);
                StartActivity.this.onAdShow(null);
            }

            @Override
            public void onSkippedAd() {
                StartActivity.this.onAdSkip();
            }
        });
        // The fragment is added only while the activity is alive. commitAllowingStateLoss lets the
        // commit go through even after the state has been saved.
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.start_ad_group, splashAdFragment).commitAllowingStateLoss();
        }
    }

    /**
     * A load timeout counts as the ad being done, so entry then waits only on the config and
     * login.
     */
    public void onTimeout() {
        adDone = true;
        tryEnterMain();
    }

    @Override
    public void onADTick(long millisUntilFinished) {
    }

    @Override
    public void onAdShow(View adView) {
        startCountdown();
    }

    @Override
    public void onAdTimeOver() {
        adDone = true;
        tryEnterMain();
    }

    @Override
    public void onAdSkip() {
        adDone = true;
        tryEnterMain();
    }

    @Override
    public void onAdError(int errorCode, String errorMessage) {
        boolean showOld = false;
        if (4011 != errorCode && !errorMessage.contains("102006")) {
            showOld = true;
        }

        if (showOld) {
            adDone = true;
            tryEnterMain();
        } else {
            // Set so that onDestroy releases the AdSdkManager splash that the fallback loads.
            ttAdShown = true;
            AdSdkManager.getInstance().loadSplashAd("10",
                    AdConfigManager.getInstance().getEmptyConfig().getAd_code(),
                    (ViewGroup) findViewById(R.id.start_ad_group), this);
        }
    }

    @Override
    public void onAdClicked(View adView) {
        // Cancels the countdown so the timer cannot move to the main screen while the user is in
        // the ad. Entry waits for onResume instead.
        adClicked = true;

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Called from every path that sets a gate, and acts only when all three are true. For example,
     * if the ad ends first, login success later calls this and enters. The new-task flag lets the
     * intent start from the application context.
     */
    private void tryEnterMain() {
        if (adDone && configLoaded && loginDone) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Records that AdSdkManager loaded the splash, so onDestroy knows to release it.
     */
    private boolean ttAdShown = false;

    /**
     * Picks the ad manager by the splash config's ad source: "1" uses AdSdkManager, "3" uses
     * FullScreenAdManager and "5" uses AdPreloadManager. Any other value marks the ad done at
     * once. Login is started after the ad request whatever the source, so the ad and login run
     * together.
     */
    private void showSplashAd() {
        ContextBinder.bind(AppContext.getInstance().getContext());
        AdConfig adConfig = AdConfigManager.getInstance().getSplashConfig();
        if ("1".equals(adConfig.getAd_source())) {
            ttAdShown = true;
            AdSdkManager.getInstance().loadSplashAd("10", adConfig.getAd_code(),
                    (ViewGroup) findViewById(R.id.start_ad_group),
                    this);
        } else if ("3".equals(adConfig.getAd_source())) {
            // The "3" path shows the skip label before loading, without starting this activity's
            // countdown.
            if (skipView != null) {
                skipView.setVisibility(View.VISIBLE);
            }
            FullScreenAdManager.getInstance().loadSplashAd("10",
                    this,
                    adConfig.getAd_code(),
                    (ViewGroup) findViewById(R.id.start_ad_group),
                    this);
        } else if ("5".equals(adConfig.getAd_source())) {
            AdPreloadManager.getInstance().loadSplashAd("开屏",
                    adConfig.getAd_code(),
                    (ViewGroup) findViewById(R.id.start_ad_group), this);
        } else {
            adDone = true;
        }
        getPresenter().login();
    }

    /**
     * Asks only for READ_PHONE_STATE with request code 101 and a tip string. The result is not
     * checked, so startup goes on whether the permission is granted or denied.
     */
    private void requestPermissions() {
        PermissionManager.getInstance().request(this, new PermissionCallback() {

            @Override
            public PermissionModel[] getPermissions() {
                return new PermissionModel[]{
                        new PermissionModel(Manifest.permission.READ_PHONE_STATE, getResources().getString(R.string.main_runtime_permission_tips), 101),
                };
            }

            @Override
            public void onResult(boolean isAllGranted) {
                // The device id callbacks are posted with runOnUiThread before touching dialogs or
                // views, so they may arrive off the main thread.
                new AppInitializer().loadDeviceId(getApplicationContext(), new AppInitializer.DeviceInfoCallback() {
                    @Override
                    public void onStart() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingDialog("初始化中...");
                            }
                        });
                    }

                    @Override
                    public void onResult(@NonNull final String imei) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoadingDialog();
                                // An empty id is not handed to BookApi. The splash ad is requested
                                // either way.
                                if (!TextUtils.isEmpty(imei)) {
                                    BookApi.getInstance().setDeviceId(imei);
                                }
                                ContextBinder.bind(AppContext.getInstance().getContext());
                                showSplashAd();
                            }
                        });
                    }
                });
            }
        });
    }

}
