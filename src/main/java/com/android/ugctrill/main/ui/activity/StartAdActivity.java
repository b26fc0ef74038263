/*
 * Shows one splash ad and finishes itself when the ad ends, without opening another screen. loadAd
 * first reuses an ad already held by FullScreenAdManager, AdPreloadManager or AdSdkManager,
 * checked in that order. Otherwise it loads a new ad through the manager chosen by the config's ad
 * source. Every end, skip, error, timeout or click return sets adDone, and finishIfReady then
 * finishes. This activity's own countdown runs only for the AdSdkManager path.
 */
package com.android.ugctrill.main.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.ugctrill.AppLication;
import com.android.ugctrill.base.BaseActivity;
import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.views.CShapeTextView;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lshd.juliang.klzq.R;
import com.qq.e.ads.splash.SplashAD;

import ad.callback.SplashAdCallback;
import ad.manager.AdConfigManager;
import ad.manager.AdPreloadManager;
import ad.manager.AdReporter;
import ad.manager.AdSdkManager;
import ad.manager.AdSessionHelper;
import ad.manager.FullScreenAdManager;
import app.util.DataUtils;

import java.util.Locale;

/**
 * 启动页。
 * 结合穿山甲、快手、优量汇 SDK 实现开屏广告切换。
 */
public class StartAdActivity extends BaseActivity implements SplashAdCallback {

    @Override
    public boolean activityIsFinishing() {
        return isFinishing();
    }

    @Override
    public void finish() {
        // Clears the three ad managers' callbacks so that no late ad event reaches this finishing
        // activity.
        super.finish();
        AdPreloadManager.getInstance().setCallback(null);
        FullScreenAdManager.getInstance().setCallback(null);
        AdSdkManager.getInstance().setCallback(null);
    }

    /**
     * Set only in showTtAd. It gates the countdown in onSplashAdLoad and onAdShow and the release
     * in onDestroy.
     */
    private boolean ttAdShown = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLication.getInstance().setAdSplashShow(true);
        // 隐藏状态栏
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(params);

        // Starts the ad session. onDestroy stops it as its last step, after super.onDestroy.
        AdSessionHelper.getInstance().start();

        setContentView(R.layout.o_activity_start);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        // The skip label ends the ad through onAdSkip. loadAd runs only after this listener is in
        // place.
        skipView = findViewById(R.id.start_skip_view);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdSkip();
            }
        });


        loadAd();
    }

    @Override
    public void onDestroy() {
        AppLication.getInstance().setAdSplashShow(false);
        AdPreloadManager.getInstance().setCallback(null);
        FullScreenAdManager.getInstance().setCallback(null);
        AdSdkManager.getInstance().setCallback(null);
        // Only the AdSdkManager splash is released here, and only when showTtAd ran.
        if (ttAdShown) {
            AdSdkManager.getInstance().releaseSplashAd();
        }
        getWindow().setBackgroundDrawable(null);
        adDone = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
        AdSessionHelper.getInstance().stop();
    }


    /**
     * adClicked is set on a click, and the next onResume then sets adDone. adDone is the only gate
     * finishIfReady checks.
     */
    private boolean adClicked;
    private boolean adDone;

    private CShapeTextView skipView;
    private CountDownTimer countDownTimer;

    @Override
    public void onResume() {
        super.onResume();
        if (adClicked) {
            adDone = true;
            finishIfReady();
        }
    }


    /**
     * Shows the skip label and runs a 5.5 s countdown at 1 s ticks. For example, 3499 ms left
     * shows "3 关闭". Any running timer is cancelled first, so a restart begins again from 5.5 s.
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
        // Only the AdSdkManager path starts the countdown. The other managers end through their
        // own show-end or skip callbacks.
        if (ttAdShown) {
            startCountdown();
        }

    }

    public void onTimeout() {
        adDone = true;
        finishIfReady();
    }

    @Override
    public void onADTick(long millisUntilFinished) {
    }

    @Override
    public void onAdShow(View adView) {
        if (ttAdShown) {
            startCountdown();
        }
    }

    @Override
    public void onAdTimeOver() {
        adDone = true;
        finishIfReady();
    }

    @Override
    public void onAdSkip() {
        adDone = true;
        finishIfReady();
    }

    /**
     * Any error ends the ad with no fallback load, and the activity finishes.
     */
    @Override
    public void onAdError(int code, String message) {
        adDone = true;
        finishIfReady();
    }

    @Override
    public void onAdClicked(View adView) {
        // The countdown is cancelled so the ad is not ended while the user is in the clicked
        // target. Finishing then waits for onResume.
        adClicked = true;

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void finishIfReady() {
        if (adDone) {
            finish();
        }
    }

    /**
     * Reuses a held ad in this order: FullScreenAdManager, then AdPreloadManager, then
     * AdSdkManager. In those cases the ad code passed on is null. With none held it reads the
     * splash code config: "1" goes to showTtAd, "3" to showGdtAd and "5" to showKsAd. Any other
     * source finishes at once.
     */
    private void loadAd() {
        if (FullScreenAdManager.getInstance().getSplashAd() != null) {
            showGdtAd(null);
        } else if (AdPreloadManager.getInstance().getSplashAd() != null) {
            showKsAd(null);
        } else if (AdSdkManager.getInstance().getSplashAd() != null) {
            showTtAd(null);
        } else {
            try {
                AdConfig adConfig = AdConfigManager.getInstance().getSplashCodeConfig();
                if ("1".equals(adConfig.getAd_source())) {
                    showTtAd(adConfig.getAd_code());
                } else if ("3".equals(adConfig.getAd_source())) {
                    showGdtAd(adConfig.getAd_code());
                } else if ("5".equals(adConfig.getAd_source())) {
                    showKsAd(adConfig.getAd_code());
                } else {
                    finish();
                }
            } catch (RuntimeException e1) {
                e1.printStackTrace();
                finish();
            }
        }
    }

    /**
     * With a held TTSplashAd, its view is removed from any previous parent and placed in the
     * cleared container, and its listener is routed to this activity. Otherwise a new splash is
     * loaded with adCode.
     */
    private void showTtAd(String adCode) {
        ttAdShown = true;

        if (AdSdkManager.getInstance().getSplashAd() != null) {
            TTSplashAd ttSplashAd = AdSdkManager.getInstance().getSplashAd();
            ViewGroup splashContainer = findViewById(R.id.start_ad_group);
            splashContainer.removeAllViews();
            DataUtils.getInstance().removeFromParent(ttSplashAd.getSplashView());

            splashContainer.addView(ttSplashAd.getSplashView());
            ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    StartAdActivity.this.onAdClicked(view);
                }

                @Override
                public void onAdShow(View view, int type) {
                    StartAdActivity.this.onAdShow(view);
                }

                @Override
                public void onAdSkip() {
                    StartAdActivity.this.onAdSkip();
                }

                @Override
                public void onAdTimeOver() {
                    StartAdActivity.this.onAdTimeOver();
                }
            });
        } else {
            AdSdkManager.getInstance().loadSplashAd("10", adCode,
                    (ViewGroup) findViewById(R.id.start_ad_group),
                    this);
        }

    }

    /**
     * A held ad is wired to this activity's callback and shown through onSplashScreenAdLoad
     * directly, with adCode null, which then reaches the show report. With no held ad, a new one
     * is loaded with adCode.
     */
    private void showKsAd(String adCode) {
        KsSplashScreenAd ad = AdPreloadManager.getInstance().getSplashAd();
        if (ad != null) {
            AdPreloadManager.getInstance().setCallback(this);
            onSplashScreenAdLoad(adCode, ad);
        } else {
            AdPreloadManager.getInstance().loadSplashAd("开屏",
                    adCode,
                    (ViewGroup) findViewById(R.id.start_ad_group), this);
        }
    }

    /**
     * A held SplashAD is shown in the container after this activity is set as the callback.
     * Otherwise the skip label is made visible and passed to the manager together with adCode for
     * a new load.
     */
    private void showGdtAd(String adCode) {
        SplashAD splashAD = FullScreenAdManager.getInstance().getSplashAd();

        if (splashAD != null) {
            FullScreenAdManager.getInstance().setCallback(this);
            splashAD.showAd((ViewGroup) findViewById(R.id.start_ad_group));
        } else {
            if (skipView != null) {
                skipView.setVisibility(View.VISIBLE);
            }
            FullScreenAdManager.getInstance().loadSplashAdWithSkip("10",
                    findViewById(R.id.start_skip_view),
                    this,
                    adCode,
                    (ViewGroup) findViewById(R.id.start_ad_group),
                    this);
        }
    }

    @Override
    public void onSplashScreenAdLoad(final String adCode, KsSplashScreenAd ad) {
        Fragment splashAdFragment = ad.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                StartAdActivity.this.onAdClicked(null);
            }

            @Override
            public void onAdShowError(int code, String extra) {
                StartAdActivity.this.onAdError(code, extra);
            }

            @Override
            public void onAdShowStart() {
                AdReporter.getInstance().logAdShow("5", "10", "6", adCode);
                StartAdActivity.this.onAdShow(null);
            }

            @Override
            public void onAdShowEnd() {
                StartAdActivity.this.onAdTimeOver();

            }

            @Override
            public void onSkippedAd() {
                StartAdActivity.this.onAdSkip();
            }
        });
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.start_ad_group, splashAdFragment).commitAllowingStateLoss();
        }
    }
}
