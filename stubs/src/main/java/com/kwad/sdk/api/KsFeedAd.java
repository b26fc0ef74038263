// Stand-in for the Kuaishou ad SDK KsFeedAd (not served by any registry).
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A blank feed ad: the same view is handed back on every call, made on the first. */
public class KsFeedAd {

    private View feedView;

    KsFeedAd() {
    }

    public View getFeedView(Context context) {
        if (feedView == null) {
            feedView = new FrameLayout(context);
        }
        return feedView;
    }
}
