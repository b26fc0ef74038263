// Stand-in for the Tencent GDT ad SDK SplashAD (not served by any registry).
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/**
 * A blank splash. Fetching answers onNoAD for an empty position id, else onADLoaded; showing adds
 * a blank view to the container, reports present and exposure, ticks each second for SHOW_MILLIS
 * and is then dismissed. A tap on the view is a click; a tap on the skip view dismisses at once.
 */
public class SplashAD {

    public static final long SHOW_MILLIS = 5000;
    /** How long a fetched ad stays valid. */
    public static final long EXPIRE_MILLIS = 30 * 60 * 1000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final View skipContainer;
    private final String posId;
    private final SplashADListener listener;
    private boolean loaded;
    private boolean ended;
    private long left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (ended) {
                return;
            }
            if (left <= 0) {
                end();
                return;
            }
            listener.onADTick(left);
            left -= 1000;
            MAIN.postDelayed(this, 1000);
        }
    };

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this(context, null, posId, listener, fetchDelay);
    }

    /** fetchDelay is the fetch timeout in ms; a blank ad is never late. */
    public SplashAD(Context context, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.skipContainer = skipContainer;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        fetch(null);
    }

    public void fetchAndShowIn(ViewGroup container) {
        fetch(container);
    }

    private void fetch(final ViewGroup container) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(AdError.EMPTY_POS_ID, "empty position id"));
                    return;
                }
                loaded = true;
                listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MILLIS);
                if (container != null) {
                    showAd(container);
                }
            }
        });
    }

    /** Shows a fetched ad in the container; does nothing before the fetch succeeded. */
    public void showAd(ViewGroup container) {
        if (!loaded) {
            return;
        }
        FrameLayout adView = new FrameLayout(context);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ended) {
                    listener.onADClicked();
                }
            }
        });
        container.removeAllViews();
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // With no skip view the real SDK draws its own skip button; this stub then offers no skip,
        // so the ad ends only when the countdown runs out.
        if (skipContainer != null) {
            skipContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    end();
                }
            });
        }
        ended = false;
        left = SHOW_MILLIS;
        listener.onADPresent();
        listener.onADExposure();
        MAIN.post(tick);
    }

    private void end() {
        if (!ended) {
            ended = true;
            MAIN.removeCallbacks(tick);
            listener.onADDismissed();
        }
    }
}
