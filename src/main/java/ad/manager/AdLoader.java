/*
 * Drives reward and full-screen videos for app actions through three source managers chosen by
 * ad_source, where ad_type "5" means full-screen. loadAd only starts a load with no callback, so
 * managers "1" and "5" keep the video for later. showAd creates a VideoTask, which is itself the
 * FullScreenVideoCallback the manager calls. The task stores the loaded ad, shows it in onReady,
 * tracks whether the reward was earned and answers the ActionCallback once. On a load error the
 * task may start one replacement task with another config, and both share the same ActionCallback.
 */
package ad.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.android.ugctrill.AppLication;
import com.android.ugctrill.bytes.entity.AdConfig;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import ad.callback.ActionCallback;
import ad.callback.FullScreenVideoCallback;
import app.manager.ActivityTracker;
import app.util.DataUtils;

/**
 * Reward and full-screen video ads for the app's actions: loads the config's ad from its source
 * ("1", "3" or "5"), shows it on the top screen and tells the caller whether it was earned.
 */
public class AdLoader {

    /**
     * Built lazily by getInstance with double-checked locking; volatile so the published object is
     * seen fully built.
     */
    public static volatile AdLoader instance;

    public static AdLoader getInstance() {
        if (instance == null) {
            synchronized (AdLoader.class) {
                if (instance == null) {
                    instance = new AdLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the config's video ahead, kept by its source's manager for a later showAd of the same
     * code. callback gets whether a load was started (a code of a known source).
     */
    public void loadAd(AdConfig config, String rewardName, String position, ActionCallback callback) {
        // Short-circuit: a null config or empty code yields false without calling load. callback
        // gets exactly one onResult and must not be null.
        boolean started = config != null && !TextUtils.isEmpty(config.getAd_code())
                && load(config, rewardName, position, 0, null);
        callback.onResult(started);
    }

    /**
     * Loads and shows the config's video. callback gets true only once the reward is verified (a
     * full-screen video: once it plays to the end), else false. A failed load is tried once more
     * with another config of the type (AdConfigManager.getRewardConfigExcluding).
     */
    public void showAd(AdConfig config, String rewardName, String position, String rewardAmount, ActionCallback callback) {
        // A null config answers false at once, without onStart.
        if (config == null) {
            callback.onResult(false);
            return;
        }
        callback.onStart();
        // rewardAmount is turned into an int by DataUtils.parseInt. retried starts false, so this
        // task may still try one replacement config.
        new VideoTask(config, rewardName, position, DataUtils.getInstance().parseInt(rewardAmount), callback, false).start();
    }

    /**
     * Starts the load through the config's source manager; false for an unknown source.
     */
    public boolean load(AdConfig config, String rewardName, String position, int rewardAmount, FullScreenVideoCallback cb) {
        String source = config.getAd_source();
        String code = config.getAd_code();
        // Only ad_type "5" selects the full-screen video; any other type loads a reward video.
        boolean fullScreen = "5".equals(config.getAd_type());
        if ("1".equals(source)) {
            AdSdkManager.getInstance().loadVideoAd(position, code, fullScreen, rewardName, rewardAmount, cb);
        } else if ("3".equals(source)) {
            FullScreenAdManager.getInstance().loadVideoAd(AppLication.getInstance().getContext(), position, code, fullScreen, rewardName, rewardAmount, cb);
        } else if ("5".equals(source)) {
            AdPreloadManager.getInstance().loadVideoAd(position, code, fullScreen, rewardName, rewardAmount, cb);
        } else {
            // Nothing is started; VideoTask.start turns this false into finish(false).
            return false;
        }
        return true;
    }

    /**
     * One showAd request: shows the video once ready and answers the caller once.
     */
    public class VideoTask extends FullScreenVideoCallback {
        public final AdConfig config;
        public final String rewardName, position;
        public final int rewardAmount;
        public final ActionCallback callback;
        /**
         * True on a replacement task, which never asks for another config, so one request tries at
         * most two configs.
         */
        public final boolean retried;
        /**
         * Whichever SDK ad arrived through an on...Loaded callback; onReady picks the show call by
         * its runtime type.
         */
        public Object ad;
        /**
         * rewarded is set by onRewardVerify or by a full-screen video's completion and is read
         * only on close. done makes finish answer at most once.
         */
        public boolean rewarded, done;

        public VideoTask(AdConfig config, String rewardName, String position, int rewardAmount, ActionCallback callback, boolean retried) {
            this.config = config;
            this.rewardName = rewardName;
            this.position = position;
            this.rewardAmount = rewardAmount;
            this.callback = callback;
            this.retried = retried;
        }

        public void start() {
            if (!load(config, rewardName, position, rewardAmount, this)) {
                // An unknown source would otherwise leave the caller after onStart with no answer.
                finish(false);
            }
        }

        public void finish(boolean result) {
            // Several events, such as a play error followed by a close, can reach finish for one
            // video; only the first one counts.
            if (!done) {
                done = true;
                callback.onResult(result);
            }
        }

        @Override
        public void onTtRewardLoaded(TTRewardVideoAd ad) {
            this.ad = ad;
        }

        @Override
        public void onTtFullScreenLoaded(TTFullScreenVideoAd ad) {
            this.ad = ad;
        }

        @Override
        public void onKsRewardLoaded(KsRewardVideoAd ad) {
            this.ad = ad;
        }

        @Override
        public void onKsFullScreenLoaded(KsFullScreenVideoAd ad) {
            this.ad = ad;
        }

        @Override
        public void onGdtRewardLoaded(RewardVideoAD ad) {
            this.ad = ad;
        }

        @Override
        public void onReady() {
            // The video is shown on whatever screen is on top when it becomes ready, not
            // necessarily the one that asked. With no screen, the request fails.
            Activity activity = ActivityTracker.getInstance().getTopActivity();
            if (activity == null) {
                finish(false);
            } else if (ad instanceof TTRewardVideoAd) {
                ((TTRewardVideoAd) ad).showRewardVideoAd(activity);
            } else if (ad instanceof TTFullScreenVideoAd) {
                ((TTFullScreenVideoAd) ad).showFullScreenVideoAd(activity);
            } else if (ad instanceof KsRewardVideoAd) {
                ((KsRewardVideoAd) ad).showRewardVideoAd(activity);
            } else if (ad instanceof KsFullScreenVideoAd) {
                ((KsFullScreenVideoAd) ad).showFullScreenVideoAd(activity);
            } else if (ad instanceof RewardVideoAD) {
                ((RewardVideoAD) ad).showAD();
            }
        }

        @Override
        public void onAdError(int code, String message) {
            // Only a first task with a non-null code retries, asking for another config of the
            // same ad_type that skips this code. E.g. code A fails, so a task for B starts with
            // retried true; if B also fails, next is null and finish(false) answers.
            AdConfig next = retried || config.getAd_code() == null ? null
                    : AdConfigManager.getInstance().getRewardConfigExcluding(config.getAd_type(), config.getAd_code());
            if (next != null) {
                // The new task answers the shared callback itself; this task does not call finish
                // on this path.
                new VideoTask(next, rewardName, position, rewardAmount, callback, true).start();
            } else {
                finish(false);
            }
        }

        @Override
        public void onFailed() {
            finish(false);
        }

        @Override
        public void onVideoComplete() {
            // For a full-screen type, playing to the end counts as earned; a reward video needs
            // onRewardVerify instead.
            if ("5".equals(config.getAd_type())) {
                rewarded = true;
            }
        }

        @Override
        public void onVideoSkip() {
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            // A false verification never clears an earlier true.
            if (rewardVerify) {
                rewarded = true;
            }
        }

        @Override
        public void onClose() {
            // The caller is answered on close with the reward state, so closing before the reward
            // or the end answers false.
            finish(rewarded);
        }
    }
}
