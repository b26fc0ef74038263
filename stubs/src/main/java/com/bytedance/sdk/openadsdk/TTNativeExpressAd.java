// Stand-in for the Pangle (bytedance openadsdk) TTNativeExpressAd (not served by any registry).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A blank express ad view of the requested size (dp; height 0 wraps). render() reports render
 * success; the view reports its show when first attached to a window and a click on tap.
 */
public class TTNativeExpressAd {

    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final FrameLayout adView;
    private final float width, height;
    private AdInteractionListener listener;
    private boolean shown;
    private Dialog dialog;

    TTNativeExpressAd(Context context, float width, float height) {
        this.width = width;
        this.height = height;
        float density = context.getResources().getDisplayMetrics().density;
        adView = new FrameLayout(context);
        adView.setLayoutParams(new ViewGroup.LayoutParams(
                width > 0 ? (int) (width * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? (int) (height * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A tap only reports the click in this stub; the Pangle SDK also opens the
                    // ad's landing page.
                    listener.onAdClicked(v, 0);
                }
            }
        });
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && listener != null) {
                    shown = true;
                    listener.onAdShow(v, 0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getExpressAdView() {
        return adView;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        TTAdNative.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // This stub echoes the requested size, a height of 0 included, unlike the
                    // Pangle SDK, which reports the size the ad actually rendered at.
                    listener.onRenderSuccess(adView, width, height);
                }
            }
        });
    }

    /** Shows the view as an interstitial dialog; closing it dismisses the ad. */
    public void showInteractionExpressAd(Activity activity) {
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(adView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }
        });
        dialog.show();
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        listener = null;
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
