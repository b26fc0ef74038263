/*
 * Sends every state through show, which sets the progress bar, icon and message together and
 * records whether a tap may refresh. Loading and reset turn taps off, while empty and error turn
 * them on. The view starts in reset, and a tap anywhere on it calls the listener only while
 * refreshable is true and a listener is set.
 */
package com.android.ugctrill.views;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lshd.juliang.klzq.R;

/**
 * The state of a list or screen with no content: loading, empty, error, or nothing (reset). A tap
 * on the empty or error state asks the refresh listener to load again.
 */
public class CStatusDataView extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar progressView;
    private final ImageView iconView;
    private final TextView textView;
    private OnRefreshListener refreshListener;
    private boolean refreshable;

    public CStatusDataView(Context context) {
        this(context, null);
    }

    public CStatusDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_status_data, this);
        progressView = findViewById(R.id.status_progress);
        iconView = findViewById(R.id.status_icon);
        textView = findViewById(R.id.status_text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshable && refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        reset();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void showLoading() {
        // Loading shows only the progress bar, with no icon and no text.
        show(true, 0, null, false);
    }

    public void showEmpty(String message) {
        // Empty shows its text with no icon, since it passes icon 0.
        show(false, 0, message, true);
    }

    public void showError(String message) {
        // Uses the default error icon; the two-argument form takes another drawable.
        showError(message, R.drawable.ic_hjyoa_data_status_zqccy_error);
    }

    public void showError(String message, @DrawableRes int iconId) {
        show(false, iconId, message, true);
    }

    /** Shows nothing and ignores taps. */
    public void reset() {
        show(false, 0, null, false);
    }

    private void show(boolean loading, int iconId, String message, boolean canRefresh) {
        refreshable = canRefresh;
        progressView.setVisibility(loading ? VISIBLE : GONE);
        // Icon 0 clears the image and then hides the icon view; a non-zero id must be a drawable
        // resource.
        iconView.setImageResource(iconId);
        iconView.setVisibility(iconId != 0 ? VISIBLE : GONE);
        textView.setText(message);
        // Only null hides the text view; any non-null message keeps it shown.
        textView.setVisibility(message != null ? VISIBLE : GONE);
    }
}
