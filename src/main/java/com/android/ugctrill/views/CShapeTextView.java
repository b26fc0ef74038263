/*
 * Draws its own background only after one of the five setters runs. Each setter stores its value
 * and then rebuilds the whole StateListDrawable from all stored values, so the setters may be
 * called in any order. Values not set yet stay transparent, with zero stroke and radius.
 */
package com.android.ugctrill.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view on a rounded, stroked shape whose fill changes while pressed or selected. The
 * layout's own background stays until a shape setter is called.
 */
public class CShapeTextView extends AppCompatTextView {
    private int backgroundColor = Color.TRANSPARENT;
    private int selectedColor = Color.TRANSPARENT;
    private int strokeWidth;
    private int strokeColor = Color.TRANSPARENT;
    private int radius;

    public CShapeTextView(Context context) {
        this(context, null);
    }

    public CShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackGroundColor(int color) {
        backgroundColor = color;
        applyShape();
    }

    public void setBackGroundSelectedColor(int color) {
        selectedColor = color;
        applyShape();
    }

    public void setStroke(int width) {
        strokeWidth = width;
        applyShape();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        applyShape();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        applyShape();
    }

    private void applyShape() {
        StateListDrawable states = new StateListDrawable();
        // Pressed and selected share one fill; StateListDrawable takes the first matching entry,
        // so the empty state set must come last because it matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, shape(selectedColor));
        states.addState(new int[]{android.R.attr.state_selected}, shape(selectedColor));
        states.addState(new int[]{}, shape(backgroundColor));
        setBackground(states);
    }

    /**
     * Builds a separate drawable for each state, all sharing the same stroke and radius.
     */
    private GradientDrawable shape(int fill) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        // radius and strokeWidth are used as pixels, not dp.
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
