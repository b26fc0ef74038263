// Stand-in for the Tencent GDT ad SDK NativeExpressADView (not served by any registry).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A blank express ad view of the requested size. render() reports render success; the first
 * attach to a window after that is the exposure, a tap is a click; destroy()
 * stops all reports.
 */
public class NativeExpressADView extends FrameLayout {

    private NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered, exposed;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(
                size.getWidth() > 0 ? (int) (size.getWidth() * density) : LayoutParams.MATCH_PARENT,
                size.getHeight() > 0 ? (int) (size.getHeight() * density) : LayoutParams.WRAP_CONTENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NativeExpressADView.this.listener != null) {
                    NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
                }
            }
        });
    }

    /**
     * The real SDK renders ad content and can report onRenderFail or onADClosed; this stub always
     * reports success to a live listener and never calls either of those.
     */
    public void render() {
        NativeExpressAD.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    rendered = true;
                    listener.onRenderSuccess(NativeExpressADView.this);
                    exposeIfShown();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposeIfShown();
    }

    private void exposeIfShown() {
        if (rendered && !exposed && listener != null && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure(this);
        }
    }

    public void destroy() {
        listener = null;
    }
}
