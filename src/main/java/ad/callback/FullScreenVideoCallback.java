/*
 * Callback for full-screen and reward video ads, built on the base ad hooks. Ready, failure,
 * completion, skip and reward verification must be implemented. Close and the loaded and cached
 * hooks default to empty, and each of those hooks hands over one SDK ad type: TTFullScreenVideoAd,
 * TTRewardVideoAd, KsFullScreenVideoAd, KsRewardVideoAd or RewardVideoAD.
 */
package ad.callback;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

public abstract class FullScreenVideoCallback extends BaseAdCallback {

    public void onClose() {

    }

    public abstract void onReady();

    public abstract void onFailed();

    public abstract void onVideoComplete();

    public abstract void onVideoSkip();

    public abstract void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    public void onTtFullScreenLoaded(TTFullScreenVideoAd ad) {

    }

    public void onTtRewardLoaded(TTRewardVideoAd ad) {

    }

    public void onKsFullScreenLoaded(KsFullScreenVideoAd ad) {

    }

    public void onKsRewardLoaded(KsRewardVideoAd ad) {

    }

    public void onGdtRewardLoaded(RewardVideoAD rewardVideoAD) {

    }

    public void onTtFullScreenCached(TTFullScreenVideoAd ad) {

    }

    public void onTtRewardCached(TTRewardVideoAd ad) {

    }

}
