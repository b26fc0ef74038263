// Stand-in for the Kuaishou ad SDK KsSplashScreenAd (not served by any registry).
package com.kwad.sdk.api;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A blank splash shown as a fragment: show start when it resumes, show end after SHOW_MILLIS,
 * clicked on tap. Pausing before the end stops the countdown.
 */
public class KsSplashScreenAd {

    public static final long SHOW_MILLIS = 5000;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        /**
         * Never called here, as this fragment has no skip button; the SDK's splash shows one.
         */
        void onSkippedAd();
    }

    KsSplashScreenAd() {
    }

    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        SplashFragment fragment = new SplashFragment();
        fragment.listener = listener;
        return fragment;
    }

    /** The splash page; a fragment re-created by the system has no listener and reports nothing. */
    public static class SplashFragment extends Fragment {
        SplashScreenAdInteractionListener listener;
        private boolean started;

        private final Runnable showEnd = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShowEnd();
                }
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout view = new FrameLayout(inflater.getContext());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!started && listener != null) {
                started = true;
                listener.onAdShowStart();
            }
            KsLoadManager.MAIN.postDelayed(showEnd, SHOW_MILLIS);
        }

        @Override
        public void onPause() {
            super.onPause();
            KsLoadManager.MAIN.removeCallbacks(showEnd);
        }
    }
}
