// Stand-in for the Kuaishou ad SDK KsRewardVideoAd (not served by any registry).
package com.kwad.sdk.api;

import android.app.Activity;

/**
 * A blank reward video: showing it reports, in order, play start, play end, reward verified and
 * page dismissed.
 */
public class KsRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    private RewardAdInteractionListener listener;

    KsRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        KsLoadManager.MAIN.post(new Runnable() {
            @Override
            public void run() {
                // All fire at once with no playback, and the reward is always verified; the SDK
                // plays a video first.
                l.onVideoPlayStart();
                l.onVideoPlayEnd();
                l.onRewardVerify();
                l.onPageDismiss();
            }
        });
    }
}
