/*
 * Wraps the GDT SDK's ad types behind one singleton. Each load method builds the SDK object with a
 * listener that logs load and exposure through AdReporter, reports failures through
 * AdSdkManager.reportError, and forwards the other events to the caller's callback. Splash and
 * reward video also keep state across calls: splashAd and callback tie the SDK's splash events to
 * the screen showing it, and keptVideo lets a video loaded ahead with no callback go to the next
 * request of the same code without a second load. Interstitial and native express loads keep
 * nothing here.
 */
package ad.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

import ad.callback.FullScreenVideoCallback;
import ad.callback.InterstitialCallback;
import ad.callback.NativeExpressCallback;
import ad.callback.SplashAdCallback;

/**
 * Ad source "3" (GDT): splash, reward video, interstitial and native express ads. The SDK's events
 * are handed on through the ad.callback types.
 */
public class FullScreenAdManager {

    public static volatile FullScreenAdManager instance;

    /**
     * Receives the events of the splash on screen; its screen clears it when it goes.
     */
    public SplashAdCallback callback;
    /**
     * The splash being fetched or shown, or kept when fetched without a container; cleared when
     * it ends.
     */
    public SplashAD splashAd;
    /**
     * A reward video loaded ahead with no callback, handed to the next request of its code.
     */
    public VideoListener keptVideo;

    public static FullScreenAdManager getInstance() {
        if (instance == null) {
            synchronized (FullScreenAdManager.class) {
                if (instance == null) {
                    instance = new FullScreenAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * The splash listener reads this field each time an event fires, so setting it to null
     * silences a splash that is still running.
     */
    public void setCallback(SplashAdCallback callback) {
        this.callback = callback;
    }

    public SplashAD getSplashAd() {
        return splashAd;
    }

    /**
     * Drops only these references; a reward listener still loading keeps itself and sets keptVideo
     * again once its video caches.
     */
    public void reset() {
        splashAd = null;
        keptVideo = null;
    }

    public void loadSplashAd(String position, Context context, String code, ViewGroup container, SplashAdCallback cb) {
        loadSplashAdWithSkip(position, null, context, code, container, cb);
    }

    /**
     * With a container the splash is fetched and shown there, skipView ends it when tapped, and
     * its events go to cb. Without one it is only fetched and kept, and cb is not used.
     */
    public void loadSplashAdWithSkip(final String position, View skipView, Context context, final String code, final ViewGroup container, SplashAdCallback cb) {
        // Only a showing request replaces callback, so a background fetch leaves the screen's
        // callback in place; its load and error events skip the callback because both check
        // container.
        if (container != null) {
            callback = cb;
        }
        // The listener uses the field callback, not cb, so whichever callback is set when an event
        // fires receives it.
        splashAd = new SplashAD(context, skipView, code, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Cleared before notifying, so getSplashAd returns null once the SDK reports the
                // splash dismissed; onAdTimeOver is sent for every dismissal.
                splashAd = null;
                if (callback != null) {
                    callback.onAdTimeOver();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                splashAd = null;
                // Failures are reported even for a background fetch, but only a shown request
                // tells the callback, so a failed preload reaches no screen.
                AdSdkManager.reportError("loadSplashAd", "3", position, "6", code, error.getErrorCode(), error.getErrorMsg());
                if (container != null && callback != null) {
                    callback.onAdError(error.getErrorCode(), error.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                if (callback != null) {
                    callback.onAdShow(null);
                }
            }

            @Override
            public void onADClicked() {
                if (callback != null) {
                    callback.onAdClicked(null);
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                if (callback != null) {
                    callback.onADTick(millisUntilFinished);
                }
            }

            @Override
            public void onADExposure() {
                // Exposure is logged whether or not any callback is attached.
                AdReporter.getInstance().logAdShow("3", position, "6", code);
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                AdReporter.getInstance().logAdLoad("3", position, "6", code);
                if (container != null && callback != null) {
                    callback.onSplashAdLoad();
                }
            }
        }, 3000);
        // fetchAdOnly leaves the fetched ad in splashAd, where getSplashAd hands it to whatever
        // shows it later.
        if (container != null) {
            splashAd.fetchAndShowIn(container);
        } else {
            splashAd.fetchAdOnly();
        }
    }

    /**
     * Loads a reward video of code ahead, for the next request of that code.
     */
    public void preloadGdtAd(Context context, String code, String rewardName, String position) {
        // No callback is passed, so once cached the listener keeps the video in keptVideo;
        // fullScreen false, rewardName and rewardAmount 0 are replaced when a later request claims
        // it.
        loadVideoAd(context, position, code, false, rewardName, 0, null);
    }

    /**
     * Loads a reward video and hands it, once cached, to cb; a full-screen request is served by one
     * too. A kept video of the code is handed over first. With no cb the video is kept instead.
     */
    public void loadVideoAd(Context context, String position, String code, boolean fullScreen, String rewardName, int rewardAmount, FullScreenVideoCallback cb) {
        // A kept video is reused only with a callback and an exactly equal code. Example:
        // preloadGdtAd(ctx, "A", ...) caches A; loadVideoAd(ctx, p, "A", true, n, 10, cb) claims
        // it with type "5" and amount 10 and answers cb at once, while a request for "B" starts a
        // fresh load and A stays kept.
        if (cb != null && keptVideo != null && code != null && code.equals(keptVideo.code)) {
            VideoListener kept = keptVideo;
            // Cleared before delivery, so a second request of the same code does not receive this
            // video.
            keptVideo = null;
            kept.type = fullScreen ? "5" : "4";
            kept.rewardName = rewardName;
            kept.rewardAmount = rewardAmount;
            // Re-pointing the listener itself sends the video's later show, reward, click and
            // close events to cb, and logs them with the new type.
            kept.target = cb;
            cb.onGdtRewardLoaded(kept.ad);
            cb.onReady();
            return;
        }
        VideoListener listener = new VideoListener();
        listener.position = position;
        listener.code = code;
        listener.type = fullScreen ? "5" : "4";
        listener.rewardName = rewardName;
        listener.rewardAmount = rewardAmount;
        listener.target = cb;
        listener.ad = new RewardVideoAD(context, code, listener);
        // Until onVideoCached fires, cb hears nothing but an error; onADLoad only logs.
        listener.ad.loadAD();
    }

    /**
     * Passes the events of one reward video to its target; a video cached with no target is kept.
     */
    public class VideoListener implements RewardVideoADListener {
        /**
         * Set by loadVideoAd before the SDK can call back; target, type, rewardName and
         * rewardAmount are rewritten when a kept video is claimed.
         */
        public RewardVideoAD ad;
        public FullScreenVideoCallback target;
        public String position, code, type, rewardName;
        public int rewardAmount;

        @Override
        public void onADLoad() {
            AdReporter.getInstance().logAdLoad("3", position, type, code);
        }

        @Override
        public void onVideoCached() {
            // With no target the video replaces any earlier kept one, so only the latest cached
            // preload is kept.
            if (target == null) {
                keptVideo = this;
            } else {
                target.onGdtRewardLoaded(ad);
                target.onReady();
            }
        }

        @Override
        public void onADShow() {
            target.onAdShow(null);
        }

        @Override
        public void onADExpose() {
            AdReporter.getInstance().logAdShow("3", position, type, code);
        }

        @Override
        public void onReward(Map<String, Object> map) {
            // The amount and name come from the request; the SDK's map is not read.
            target.onRewardVerify(true, rewardAmount, rewardName);
        }

        @Override
        public void onADClick() {
            target.onViewClick(null);
        }

        @Override
        public void onVideoComplete() {
            target.onVideoComplete();
        }

        @Override
        public void onADClose() {
            target.onClose();
        }

        @Override
        public void onError(AdError error) {
            AdSdkManager.reportError("loadRewardVideoAd", "3", position, type, code, error.getErrorCode(), error.getErrorMsg());
            // Errors check target because a preloaded video has none.
            if (target != null) {
                target.onAdError(error.getErrorCode(), error.getErrorMsg());
            }
        }
    }

    /**
     * Loads an interstitial for activity; cb gets it when received and shows it.
     */
    public UnifiedInterstitialAD loadInterstitialAd(Activity activity, final String position, final String code, final InterstitialCallback cb) {
        // A one-element array lets the listener, built before the constructor returns, reach the
        // ad object; ad[0] is assigned before loadAD runs, so it is set when onADReceive fires.
        final UnifiedInterstitialAD[] ad = new UnifiedInterstitialAD[1];
        ad[0] = new UnifiedInterstitialAD(activity, code, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                AdReporter.getInstance().logAdLoad("3", position, "2", code);
                cb.onAdReceive(ad[0]);
            }

            @Override
            public void onNoAD(AdError error) {
                AdSdkManager.reportError("loadInterstitialAd", "3", position, "2", code, error.getErrorCode(), error.getErrorMsg());
                cb.onAdError(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
                AdReporter.getInstance().logAdShow("3", position, "2", code);
                cb.onAdShow(null);
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADClosed() {
                cb.onAdClose();
            }
        });
        ad[0].loadAD();
        // The returned object is the same one later passed to cb.onAdReceive.
        return ad[0];
    }

    /**
     * Loads one native express ad of widthDp (height follows the content) and hands it to cb.
     */
    public void loadNativeExpressAd(Context context, final String position, final String type, final String code, int widthDp, final NativeExpressCallback cb) {
        // AUTO_HEIGHT leaves the height to the ad's content and loadAD(1) asks for one ad. Loading
        // and rendering are separate steps: onADLoaded hands over the views, and each view then
        // reports onRenderSuccess or onRenderFail.
        new NativeExpressAD(context, new ADSize(widthDp, ADSize.AUTO_HEIGHT), code, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                AdSdkManager.reportError("loadNativeExpressAd", "3", position, type, code, error.getErrorCode(), error.getErrorMsg());
                cb.onAdError(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> views) {
                AdReporter.getInstance().logAdLoad("3", position, type, code);
                cb.onNativeExpressLoaded(views);
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                // The SDK gives no error detail here, so the log gets code "0" with an empty
                // message and cb gets an empty message with code 0.
                AdReporter.getInstance().logAdRenderError("3", position, type, code, "0", "");
                cb.onRenderFail(view, "", 0);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                cb.onNativeExpressRender(view);
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                AdReporter.getInstance().logAdShow("3", position, type, code);
                cb.onAdShow(view);
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                cb.onViewClick(view);
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                cb.onAdClose();
            }
        }).loadAD(1);
    }
}
