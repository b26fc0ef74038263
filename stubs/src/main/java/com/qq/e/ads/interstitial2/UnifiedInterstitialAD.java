// Stand-in for the Tencent GDT ad SDK UnifiedInterstitialAD (not served by any registry).
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/**
 * A blank interstitial. Loading answers onNoAD for an empty position id, else onADReceive;
 * show() opens a dialog with a blank view (opened, exposure), a tap is a click and closing the
 * dialog reports onADClosed.
 */
public class UnifiedInterstitialAD {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Unlike the real GDT SDK, which requests an ad over the network and can answer onNoAD when no
     * ad fills or a request fails, this stub sends no request and fails only on an empty position
     * id, answering on the next main-loop turn.
     */
    public void loadAD() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(AdError.EMPTY_POS_ID, "empty position id"));
                    return;
                }
                loaded = true;
                listener.onADReceive();
            }
        });
    }

    public void show() {
        if (!loaded || listener == null || dialog != null || activity.isFinishing()) {
            return;
        }
        FrameLayout adView = new FrameLayout(activity);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked();
                }
            }
        });
        dialog = new Dialog(activity);
        dialog.setContentView(adView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                if (listener != null) {
                    listener.onADClosed();
                }
            }
        });
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        close();
        listener = null;
    }
}
