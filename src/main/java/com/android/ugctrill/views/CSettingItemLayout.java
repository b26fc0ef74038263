/*
 * Builds a horizontal, vertically centred row, pads it by 16 dp on each side and inflates
 * view_setting_item into it. The title is read once from android:text; only the right-hand value
 * can change later.
 */
package com.android.ugctrill.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lshd.juliang.klzq.R;

/**
 * A settings row: its title (android:text in the layout) on the left, a value on the right.
 */
public class CSettingItemLayout extends LinearLayout {
    private final TextView moreView;

    public CSettingItemLayout(Context context) {
        this(context, null);
    }

    public CSettingItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16 dp to pixels: density 1.5 gives 24 px, and the cast drops any fraction, so
        // density 1.33 gives 21.28 and then 21 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        inflate(context, R.layout.view_setting_item, this);
        moreView = findViewById(R.id.setting_more);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.setting_title)).setText(array.getText(0));
        array.recycle();
    }

    /** The value on the right. */
    public void setItemMoreTitle(String text) {
        moreView.setText(text);
    }
}
