/*
 * Wraps the SDK's TTAdNative loader for source "1", creating it on first use from the application
 * context. A splash loads with a fixed timeout and, given a container, is put into it with its
 * events relayed to callback. A video is handed to a FullScreenVideoCallback only once cached, or
 * kept in keptVideo/keptCode when loaded without one and served to the next request of that code
 * and kind. reportError is shared with the other managers, so all sources log failures the same
 * way. Express ads are loaded in batches and handed over as a list.
 */
package ad.manager;

import android.view.View;
import android.view.ViewGroup;

import com.android.ugctrill.AppLication;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.List;

import ad.callback.BaseAdCallback;
import ad.callback.FullScreenVideoCallback;
import ad.callback.SplashAdCallback;

/**
 * Ad source "1" (Pangle): splash, reward and full-screen videos and express ads. The SDK's events
 * are handed on through the ad.callback types.
 */
public class AdSdkManager {

    /**
     * Built lazily by getInstance with double-checked locking; volatile so the published object is
     * seen fully built.
     */
    public static volatile AdSdkManager instance;

    /**
     * Created lazily by getAdNative; releaseResources clears it and the next load builds a new
     * one.
     */
    public TTAdNative adNative;
    /**
     * Receives the events of the splash on screen; its screen clears it when it goes.
     */
    public SplashAdCallback callback;
    /**
     * The last splash loaded. One loaded without a container is kept for the hot-start splash.
     */
    public TTSplashAd splashAd;
    /**
     * A video loaded ahead with no callback, handed to the next request of its code.
     */
    public Object keptVideo;
    /**
     * Code of keptVideo, set and cleared together with it.
     */
    public String keptCode;

    public static AdSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdSdkManager.class) {
                if (instance == null) {
                    instance = new AdSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reports a failed load: an ad event with status failure, and the SDK error sorted into
     * analytics.
     */
    static void reportError(String method, String source, String position, String type, String code, int error, String message) {
        // The error code is turned into a string for the ad event, while the analytics call gets
        // it as an int together with the SDK method name.
        AdReporter.getInstance().logAdFailure(source, position, type, code, String.valueOf(error), message);
        AdReporter.getInstance().reportSdkErrorCode(AppLication.getInstance().getContext(), method, error, message, code);
    }

    public TTAdNative getAdNative() {
        if (adNative == null) {
            // Built from the application context, not an activity's, since the loader outlives any
            // screen.
            adNative = TTAdSdk.getAdManager().createAdNative(AppLication.getInstance().getContext());
        }
        return adNative;
    }

    public void setCallback(SplashAdCallback callback) {
        this.callback = callback;
    }

    public TTSplashAd getSplashAd() {
        return splashAd;
    }

    /**
     * With a container the splash is shown there and its events go to cb. Without one it is only
     * loaded and kept, and cb is not used.
     */
    public void loadSplashAd(final String position, final String code, final ViewGroup container, SplashAdCallback cb) {
        // Only a showing request replaces callback, so a background load does not take another
        // screen's events.
        if (container != null) {
            callback = cb;
        }
        // The slot carries only the code.
        AdSlot slot = new AdSlot.Builder().setCodeId(code).build();
        // The trailing 3000 is the load timeout in milliseconds passed to the SDK; when it passes,
        // onTimeout fires instead of a load.
        getAdNative().loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                reportError("loadSplashAd", "1", position, "6", code, errorCode, message);
                // container is this call's own argument, so a background load never reaches the
                // callback even if one is set.
                if (container != null && callback != null) {
                    callback.onAdError(errorCode, message);
                }
            }

            @Override
            public void onTimeout() {
                // A load timeout is reported to the screen as the splash's time running out,
                // letting it move on.
                if (container != null && callback != null) {
                    callback.onAdTimeOver();
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                AdReporter.getInstance().logAdLoad("1", position, "6", code);
                // Stored in both modes, so a showing load also replaces the kept splash.
                splashAd = ad;
                // From here on only a showing load whose screen is still alive goes on; otherwise
                // the ad stays only in splashAd.
                if (container == null || callback == null || callback.activityIsFinishing()) {
                    return;
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // callback is re-read on every event, so events after the screen clears it
                        // are dropped.
                        if (callback != null) {
                            callback.onAdClicked(view);
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // A splash show is logged even when no callback is left.
                        AdReporter.getInstance().logAdShow("1", position, "6", code);
                        if (callback != null) {
                            callback.onAdShow(view);
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        if (callback != null) {
                            callback.onAdSkip();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (callback != null) {
                            callback.onAdTimeOver();
                        }
                    }
                });
                // The screen is told before the view is added, so it can prepare while the splash
                // goes in.
                callback.onSplashAdLoad();
                // Clears the container before adding, so only this splash view is in it.
                container.removeAllViews();
                container.addView(ad.getSplashView());
            }
        }, 3000);
    }

    public void releaseSplashAd() {
        if (splashAd != null) {
            // Detaches the listener, which reaches callback through this manager, before dropping
            // the ad.
            splashAd.setSplashInteractionListener(null);
            splashAd = null;
        }
    }

    /**
     * Drops the SDK loader, which holds a context; the next load makes a new one.
     */
    public void releaseResources() {
        adNative = null;
    }

    public void reset() {
        // Kept ads are dropped, not destroyed; adNative and callback stay.
        splashAd = null;
        keptVideo = null;
        keptCode = null;
    }

    /**
     * Loads a reward video of code ahead, for the next request of that code.
     */
    public void preloadTtAd(String position, String code, String rewardName) {
        // A reward video (fullScreen false) with amount 0 and no callback, so keepOrDeliver keeps
        // it.
        loadVideoAd(position, code, false, rewardName, 0, null);
    }

    /**
     * Loads a reward or full-screen video and hands it, once cached, to cb. A kept video of the
     * code is handed over first. With no cb the video is kept instead.
     */
    public void loadVideoAd(final String position, final String code, final boolean fullScreen, String rewardName, int rewardAmount, final FullScreenVideoCallback cb) {
        final String type = fullScreen ? "5" : "4";
        // A kept video serves only a request with a callback, the same code and the same kind.
        // E.g. a kept reward video of code A serves the next reward request of A; a full-screen
        // request of A, or any request of B, loads anew.
        if (cb != null && keptVideo != null && code != null && code.equals(keptCode)
                && (keptVideo instanceof TTFullScreenVideoAd) == fullScreen) {
            Object ad = keptVideo;
            // Cleared before delivery, so one kept video is handed out only once.
            keptVideo = null;
            keptCode = null;
            // keepOrDeliver hands it straight to cb, which is known not to be null here.
            keepOrDeliver(ad, position, code, cb);
            return;
        }
        // Reward name and amount go into the slot at load time, so a video served from keptVideo
        // carries those of the request that loaded it.
        AdSlot slot = new AdSlot.Builder().setCodeId(code).setRewardName(rewardName).setRewardAmount(rewardAmount).build();
        if (fullScreen) {
            getAdNative().loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int errorCode, String message) {
                    reportError("loadFullScreenVideoAd", "1", position, type, code, errorCode, message);
                    if (cb != null) {
                        cb.onAdError(errorCode, message);
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    // The load is only logged here; delivery waits for the cached event.
                    AdReporter.getInstance().logAdLoad("1", position, type, code);
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                    // Delivery happens once the video is cached, so onReady is reached only for a
                    // cached video.
                    keepOrDeliver(ad, position, code, cb);
                }
            });
        } else {
            getAdNative().loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int errorCode, String message) {
                    reportError("loadRewardVideoAd", "1", position, type, code, errorCode, message);
                    if (cb != null) {
                        cb.onAdError(errorCode, message);
                    }
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    AdReporter.getInstance().logAdLoad("1", position, type, code);
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                    // As for full-screen: reward videos are also delivered or kept only once
                    // cached.
                    keepOrDeliver(ad, position, code, cb);
                }
            });
        }
    }

    /**
     * With no cb the video is kept for the next request of code, else it is handed to cb.
     */
    private void keepOrDeliver(Object ad, String position, String code, FullScreenVideoCallback cb) {
        if (cb == null) {
            // With no cb the newest load replaces any kept video, whatever its code.
            keptVideo = ad;
            keptCode = code;
        } else if (ad instanceof TTFullScreenVideoAd) {
            deliverFullScreen((TTFullScreenVideoAd) ad, position, code, cb);
        } else {
            deliverReward((TTRewardVideoAd) ad, position, code, cb);
        }
    }

    public void deliverReward(TTRewardVideoAd ad, String position, String code, FullScreenVideoCallback cb) {
        // The Relay is attached first; then cb gets the ad as loaded and cached, and onReady comes
        // last, so VideoTask has the ad set when it shows.
        ad.setRewardAdInteractionListener(new Relay(position, "4", code, cb));
        cb.onTtRewardLoaded(ad);
        cb.onTtRewardCached(ad);
        cb.onReady();
    }

    public void deliverFullScreen(TTFullScreenVideoAd ad, String position, String code, FullScreenVideoCallback cb) {
        // Same order as deliverReward, with the full-screen callbacks and type "5".
        ad.setFullScreenVideoAdInteractionListener(new Relay(position, "5", code, cb));
        cb.onTtFullScreenLoaded(ad);
        cb.onTtFullScreenCached(ad);
        cb.onReady();
    }

    /**
     * Hands a reward ("4") or full-screen ("5") video's events to cb, logging its show.
     */
    private static class Relay implements TTRewardVideoAd.RewardAdInteractionListener,
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        private final String position;
        private final String type;
        private final String code;
        private final FullScreenVideoCallback cb;

        Relay(String position, String type, String code, FullScreenVideoCallback cb) {
            this.position = position;
            this.type = type;
            this.code = code;
            this.cb = cb;
        }

        @Override
        public void onAdShow() {
            // Logged with source "1" and this Relay's type on the SDK's show event.
            AdReporter.getInstance().logAdShow("1", position, type, code);
            cb.onAdShow(null);
        }

        @Override
        public void onAdVideoBarClick() {
            // The video bar click is passed on as a view click with no view.
            cb.onViewClick(null);
        }

        @Override
        public void onAdClose() {
            cb.onClose();
        }

        @Override
        public void onVideoComplete() {
            cb.onVideoComplete();
        }

        @Override
        public void onVideoError() {
            cb.onFailed();
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            // The SDK's verify result and values pass through unchanged; AdLoader counts only a
            // true result.
            cb.onRewardVerify(rewardVerify, rewardAmount, rewardName);
        }

        @Override
        public void onSkippedVideo() {
            cb.onVideoSkip();
        }
    }

    /**
     * Loads count express ads of the size in dp (height 0 wraps) and hands them to cb.
     */
    public void loadExpressAd(final String position, final String code, int count, float width, float height, final BaseAdCallback cb) {
        // One slot asks for count ads of the accepted size.
        AdSlot slot = new AdSlot.Builder().setCodeId(code).setAdCount(count).setExpressViewAcceptedSize(width, height).build();
        getAdNative().loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                // No type is given, so the failure is logged with a null type, as is the load
                // below.
                reportError("loadNativeExpressAd", "1", position, null, code, errorCode, message);
                cb.onAdError(errorCode, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                AdReporter.getInstance().logAdLoad("1", position, null, code);
                // The whole list goes to cb; cb is required, as neither path checks it for null.
                cb.onAdListLoaded(ads);
            }
        });
    }
}
