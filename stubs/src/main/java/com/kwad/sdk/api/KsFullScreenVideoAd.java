// Stand-in for the Kuaishou ad SDK KsFullScreenVideoAd (not served by any registry).
package com.kwad.sdk.api;

import android.app.Activity;

/** A blank full-screen video: showing it reports, in order, play start, play end and page dismissed. */
public class KsFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        KsLoadManager.MAIN.post(new Runnable() {
            @Override
            public void run() {
                // All fire at once with no playback and the activity unused; the SDK plays a video
                // between them.
                l.onVideoPlayStart();
                l.onVideoPlayEnd();
                l.onPageDismiss();
            }
        });
    }
}
