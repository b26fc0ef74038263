/*
 * Shows one insert ad at a time on a given activity. The config's source picks which manager loads
 * the ad, and each load is guarded by a request number. showAd bumps request and captures the new
 * value, and the load callback compares it through canShow. So cancel, dismissAd and release,
 * which all pass through cancel, make any ad still loading be dropped when it arrives. active is
 * the gate set from outside: while it is false, showAd does nothing and pending ads are not shown.
 * Only the interstitial is kept in a field, so dismissAd and release can close or destroy it
 * later.
 */
package ad.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.android.ugctrill.bytes.entity.AdConfig;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import ad.callback.BaseAdCallback;
import ad.callback.FullScreenVideoCallback;
import ad.callback.InterstitialCallback;
import app.manager.ConfigManager;
import app.util.LogUtils;

/**
 * Insert ads: loads the insert ad of a config from its source and shows it on an activity, as the
 * express interaction ad of InteractionAdManager ("1"), an interstitial ("3") or a full-screen
 * video ("5").
 */
public class AdDisplayer {

    /**
     * Built lazily by getInstance with double-checked locking; volatile so another thread sees a
     * fully constructed object.
     */
    public static volatile AdDisplayer instance;

    /**
     * Nothing is shown until a screen sets this (BaseActivity.onCreate).
     */
    public boolean active;
    /**
     * Counts requests; a loaded ad is shown only while its request is the latest.
     */
    public int request;
    /**
     * The interstitial of the latest source "3" request, replaced by the next one; dismissAd
     * closes it and release destroys it.
     */
    public UnifiedInterstitialAD interstitialAd;

    public static AdDisplayer getInstance() {
        if (instance == null) {
            synchronized (AdDisplayer.class) {
                if (instance == null) {
                    instance = new AdDisplayer();
                }
            }
        }
        return instance;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Loads the insert ad of config for position and shows it on activity, unless a later request,
     * cancel or dismissAd came first or the activity is finishing. shownCount is the number of
     * insert ads shown so far this run (ConfigManager.getAdShowCount).
     */
    public void showAd(int shownCount, AdConfig config, final Activity activity, final String position) {
        // Each of these ends the call before request is bumped, so a rejected call leaves an
        // earlier pending ad still able to show.
        if (!active || config == null || TextUtils.isEmpty(config.getAd_code()) || activity == null || activity.isFinishing()) {
            return;
        }
        // Pre-increment: the first call gets id 1, and a second showAd or a cancel makes request
        // 2, so the first callback's canShow(1, ...) then fails.
        final int id = ++request;
        final String code = config.getAd_code();
        LogUtils.debug("AdDisplayer", "insert ad at " + position + ", " + shownCount + " shown before");
        // A source other than "1", "3" or "5" has still used up a request number, so it also drops
        // any earlier pending ad.
        if ("1".equals(config.getAd_source())) {
            InteractionAdManager.getInstance().loadExpressAd(position, code, new BaseAdCallback() {
                @Override
                public void onAdLoaded(TTNativeExpressAd expressAd) {
                    if (canShow(id, activity)) {
                        expressAd.showInteractionExpressAd(activity);
                        AdReporter.getInstance().logAdShow("1", position, "2", code);
                    } else {
                        // A stale express ad is handed to InteractionAdManager.destroyExpressAd
                        // instead of being shown.
                        InteractionAdManager.getInstance().destroyExpressAd();
                    }
                }
            });
        } else if ("3".equals(config.getAd_source())) {
            // Only one interstitial is held, so the previous one is destroyed before the field is
            // overwritten and would otherwise be unreachable.
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = FullScreenAdManager.getInstance().loadInterstitialAd(activity, position, code, new InterstitialCallback() {
                @Override
                public void onAdReceive(UnifiedInterstitialAD ad) {
                    if (canShow(id, activity)) {
                        ad.show();
                        // Interstitial and video shows are counted with recordAdShow; the express
                        // branch logs through AdReporter and does not call it.
                        ConfigManager.getInstance().recordAdShow();
                    }
                }

                @Override
                public void onAdError(int code, String message) {
                }
            });
        } else if ("5".equals(config.getAd_source())) {
            // Passes fullScreen true, no reward name and amount 0; a full-screen video kept by
            // AdPreloadManager for this code is handed over at once instead of a new load.
            AdPreloadManager.getInstance().loadVideoAd(position, code, true, null, 0, new FullScreenVideoCallback() {
                // Set by onKsFullScreenLoaded, which AdPreloadManager.deliverFullScreen calls
                // before onReady, so it is filled when onReady reads it.
                KsFullScreenVideoAd ad;

                @Override
                public void onKsFullScreenLoaded(KsFullScreenVideoAd ad) {
                    this.ad = ad;
                }

                @Override
                public void onReady() {
                    if (canShow(id, activity)) {
                        ad.showFullScreenVideoAd(activity);
                        ConfigManager.getInstance().recordAdShow();
                    }
                }

                @Override
                public void onFailed() {
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onVideoSkip() {
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                }
            });
        }
    }

    public boolean canShow(int id, Activity activity) {
        // All three must still hold when the ad arrives: the id is the latest, the gate is open
        // and the activity is not finishing. Each can change while the SDK loads.
        return id == request && active && !activity.isFinishing();
    }

    /**
     * Drops the pending request, so an ad still loading is not shown.
     */
    public void cancel() {
        // No ad is touched; bumping the counter alone makes every outstanding id stale.
        request++;
    }

    /**
     * Cancels the pending request and closes the insert ad on screen.
     */
    public void dismissAd() {
        // Cancelling first means a load that completes during or after the close is dropped by
        // canShow instead of opening a new ad.
        cancel();
        InteractionAdManager.getInstance().destroyExpressAd();
        if (interstitialAd != null) {
            // close leaves the object in the field, so a later release can still destroy it.
            interstitialAd.close();
        }
    }

    /**
     * As dismissAd, and frees the interstitial.
     */
    public void release() {
        dismissAd();
        if (interstitialAd != null) {
            // Nulling after destroy keeps dismissAd and the next showAd from calling close or
            // destroy on an ad already destroyed.
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
