/*
 * Wraps the SDK load manager for source "5", turning each code into a numeric scene id with posId.
 * A splash either goes to the screen's SplashAdCallback or is kept in splashAd. A video either
 * goes straight to a FullScreenVideoCallback or, when loaded with no callback, is kept in
 * keptVideo/keptCode and handed out by the next loadVideoAd of the same code and kind. Delivery
 * attaches a Relay first, then calls the matching on...Loaded and then onReady, so the caller
 * holds the ad before it is asked to show it. Every load logs success through AdReporter and
 * failure through AdSdkManager.reportError.
 */
package ad.manager;

import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.util.List;

import ad.callback.FeedAdCallback;
import ad.callback.FullScreenVideoCallback;
import ad.callback.SplashAdCallback;

/**
 * Ad source "5" (Kuaishou): splash, reward and full-screen videos and feed ads, with ads loaded
 * ahead handed out first. The SDK's events are handed on through the ad.callback types.
 */
public class AdPreloadManager {

    /**
     * Built lazily by getInstance with double-checked locking; volatile so the published object is
     * seen fully built.
     */
    public static volatile AdPreloadManager instance;

    /**
     * Receives the splash of the screen that asked for it; its screen clears it when it goes.
     */
    public SplashAdCallback callback;
    /**
     * A splash loaded without a container, kept for the hot-start splash.
     */
    public KsSplashScreenAd splashAd;
    /**
     * A video loaded ahead with no callback, handed to the next request of its code.
     */
    public Object keptVideo;
    /**
     * Code of keptVideo; both are set and cleared together, and a match on it is needed to hand
     * the video out.
     */
    public String keptCode;

    public static AdPreloadManager getInstance() {
        if (instance == null) {
            synchronized (AdPreloadManager.class) {
                if (instance == null) {
                    instance = new AdPreloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * The SDK's numeric position id of code; 0 (no ad) when code is empty or not a number.
     */
    public static long posId(String code) {
        try {
            // trim lets padded codes parse, so " 123 " gives 123. A null code throws
            // NullPointerException, which is a RuntimeException, so it also gives 0.
            return Long.parseLong(code.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public void setCallback(SplashAdCallback callback) {
        this.callback = callback;
    }

    public KsSplashScreenAd getSplashAd() {
        return splashAd;
    }

    /**
     * Drops the kept ads without destroying them; callback is left as it is.
     */
    public void reset() {
        splashAd = null;
        keptVideo = null;
        keptCode = null;
    }

    /**
     * With a container the loaded splash goes to cb, whose screen shows its fragment. Without one
     * it is kept, and cb is not used. scene names the request ("开屏").
     */
    public void loadSplashAd(String scene, final String code, ViewGroup container, SplashAdCallback cb) {
        // Fixed at call time, so the listener, which fires later, still knows whether this request
        // shows or keeps its splash.
        final boolean show = container != null;
        if (show) {
            // Only a showing request takes over callback; a background load leaves the current
            // screen's callback in place.
            callback = cb;
        }
        // Each call starts a new SDK request whose scene carries only the position id.
        KsAdSDK.getLoadManager().loadSplashScreenAd(new KsScene.Builder(posId(code)).build(), new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                AdSdkManager.reportError("loadSplashScreenAd", "5", "10", "6", code, errorCode, message);
                if (!show) {
                    // A failed background load also clears any earlier kept splash.
                    splashAd = null;
                } else if (callback != null) {
                    // callback is read when the event arrives, so if the screen has cleared it
                    // meanwhile, the error is dropped.
                    callback.onAdError(errorCode, message);
                }
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                AdReporter.getInstance().logAdLoad("5", "10", "6", code);
                if (!show) {
                    splashAd = ad;
                } else if (callback != null && !callback.activityIsFinishing()) {
                    // onSplashAdLoad comes first, then the ad itself together with its code.
                    callback.onSplashAdLoad();
                    callback.onSplashScreenAdLoad(code, ad);
                }
            }
        });
    }

    /**
     * Loads a video of code; cb is told of it as loadVideoAd does, and with no cb it is kept for
     * the next request of that code.
     */
    public void preloadKsAd(String code, FullScreenVideoCallback cb, String position, boolean reward) {
        // reward false means full-screen. No reward name and amount 0 are passed, and a null cb
        // makes the video kept.
        loadVideoAd(position, code, !reward, null, 0, cb);
    }

    /**
     * Loads a reward or full-screen video and hands it to cb. A kept video of the code is handed
     * over first. With no cb the video is kept instead.
     */
    public void loadVideoAd(final String position, final String code, final boolean fullScreen, final String rewardName, final int rewardAmount, final FullScreenVideoCallback cb) {
        // "5" for full-screen and "4" for reward; this type goes into every log and error report
        // of this load.
        final String type = fullScreen ? "5" : "4";
        // A kept video is used only by a request with a callback, the same code and the same kind.
        // E.g. a kept reward video does not satisfy a full-screen request, so a fresh load starts.
        // A null code never matches.
        if (cb != null && keptVideo != null && code != null && code.equals(keptCode)
                && (keptVideo instanceof KsFullScreenVideoAd) == fullScreen) {
            Object ad = keptVideo;
            // Cleared before delivery, so one kept video is handed out only once.
            keptVideo = null;
            keptCode = null;
            if (fullScreen) {
                deliverFullScreen((KsFullScreenVideoAd) ad, position, code, cb);
            } else {
                // The kept video was loaded with no reward name and amount, but this request's
                // values go into its Relay.
                deliverReward((KsRewardVideoAd) ad, position, code, rewardName, rewardAmount, cb);
            }
            // No new load is started and no second load is logged; the load was logged when the
            // video was kept.
            return;
        }
        KsScene scene = new KsScene.Builder(posId(code)).build();
        if (fullScreen) {
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int errorCode, String message) {
                    AdSdkManager.reportError("loadFullScreenVideoAd", "5", position, type, code, errorCode, message);
                    if (cb != null) {
                        cb.onAdError(errorCode, message);
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads) {
                    AdReporter.getInstance().logAdLoad("5", position, type, code);
                    if (cb == null) {
                        // Only the first ad of the list is used. With no cb it replaces any kept
                        // video, whatever its code.
                        keptVideo = ads.get(0);
                        keptCode = code;
                    } else {
                        deliverFullScreen(ads.get(0), position, code, cb);
                    }
                }
            });
        } else {
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int errorCode, String message) {
                    AdSdkManager.reportError("loadRewardVideoAd", "5", position, type, code, errorCode, message);
                    if (cb != null) {
                        cb.onAdError(errorCode, message);
                    }
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
                    AdReporter.getInstance().logAdLoad("5", position, type, code);
                    if (cb == null) {
                        keptVideo = ads.get(0);
                        keptCode = code;
                    } else {
                        // The reward name and amount captured by this call go to the Relay and
                        // reach cb on verification.
                        deliverReward(ads.get(0), position, code, rewardName, rewardAmount, cb);
                    }
                }
            });
        }
    }

    public void deliverReward(KsRewardVideoAd ad, String position, String code, String rewardName, int rewardAmount, FullScreenVideoCallback cb) {
        // The listener is attached before the callback sees the ad, so it is in place before
        // onReady can show it.
        ad.setRewardAdInteractionListener(new Relay(position, "4", code, rewardName, rewardAmount, cb));
        cb.onKsRewardLoaded(ad);
        // Order matters: onKsRewardLoaded hands the ad to cb, which onReady then shows
        // (AdLoader.VideoTask stores it there).
        cb.onReady();
    }

    public void deliverFullScreen(KsFullScreenVideoAd ad, String position, String code, FullScreenVideoCallback cb) {
        ad.setFullScreenVideoAdInteractionListener(new Relay(position, "5", code, null, 0, cb));
        cb.onKsFullScreenLoaded(ad);
        // Same order as deliverReward, with no reward name and amount 0 since full-screen videos
        // have none here.
        cb.onReady();
    }

    /**
     * Hands a reward ("4") or full-screen ("5") video's events to cb, logging its show.
     */
    private static class Relay implements KsRewardVideoAd.RewardAdInteractionListener,
            KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        private final String position;
        private final String type;
        private final String code;
        private final String rewardName;
        private final int rewardAmount;
        private final FullScreenVideoCallback cb;

        Relay(String position, String type, String code, String rewardName, int rewardAmount, FullScreenVideoCallback cb) {
            this.position = position;
            this.type = type;
            this.code = code;
            this.rewardName = rewardName;
            this.rewardAmount = rewardAmount;
            this.cb = cb;
        }

        @Override
        public void onAdClicked() {
            // The SDK gives no view for the click, so null is passed on.
            cb.onViewClick(null);
        }

        @Override
        public void onPageDismiss() {
            // Page dismiss is passed on as close, which is where AdLoader answers its caller.
            cb.onClose();
        }

        @Override
        public void onVideoPlayError(int code, int extra) {
            // The SDK's error and extra codes are dropped; cb only learns that playback failed.
            cb.onFailed();
        }

        @Override
        public void onVideoPlayEnd() {
            cb.onVideoComplete();
        }

        @Override
        public void onVideoPlayStart() {
            // A show is logged when playback starts, using the type this Relay was made with.
            AdReporter.getInstance().logAdShow("5", position, type, code);
            cb.onAdShow(null);
        }

        @Override
        public void onRewardVerify() {
            // The SDK's verify carries no data, so it is reported as verified with the name and
            // amount of the request.
            cb.onRewardVerify(true, rewardAmount, rewardName);
        }

        @Override
        public void onSkippedVideo() {
            // Passed on only; AdLoader does not change the reward state on a skip.
            cb.onVideoSkip();
        }
    }

    /**
     * Loads count feed ads of code and hands them to cb.
     */
    public void loadFeedAd(final String position, final String type, final String code, int count, final FeedAdCallback cb) {
        // adNum asks for count ads in one request.
        KsAdSDK.getLoadManager().loadConfigFeedAd(new KsScene.Builder(posId(code)).adNum(count).build(), new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                AdSdkManager.reportError("loadConfigFeedAd", "5", position, type, code, errorCode, message);
                // cb is used without a null check on both paths, so it is required here.
                cb.onError(errorCode, message);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> ads) {
                AdReporter.getInstance().logAdLoad("5", position, type, code);
                cb.onFeedAdLoaded(ads);
            }
        });
    }
}
