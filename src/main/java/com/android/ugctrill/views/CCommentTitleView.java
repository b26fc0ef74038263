/*
 * Builds a title bar by inflating view_comment_title into itself, then copies the layout's
 * android:text attribute into title_text. The back button forwards taps to the listener. The
 * listener is a class whose method does nothing by default, so a caller may override only the part
 * it needs.
 */
package com.android.ugctrill.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lshd.juliang.klzq.R;

/**
 * A title bar: a back button and the title (android:text in the layout, or setTitle).
 */
public class CCommentTitleView extends FrameLayout {
    /**
     * Hears a tap on the back button; by default nothing happens.
     */
    public static class OnTitleClickListener {
        public void onTitleClick(View v) {
        }
    }

    private final TextView titleView;
    private OnTitleClickListener titleClickListener;

    public CCommentTitleView(Context context) {
        this(context, null);
    }

    public CCommentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_comment_title, this);
        titleView = findViewById(R.id.title_text);
        // Only android.R.attr.text is requested, so index 0 is that attribute; with no attrs or no
        // text it yields null, which leaves the title empty.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(array.getText(0));
        array.recycle();
        findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before a listener is set are ignored.
                if (titleClickListener != null) {
                    titleClickListener.onTitleClick(v);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
    }
}
