/*
 * Turns a ViewPager on its side in two parts. swapXY maps each touch so that vertical movement
 * looks horizontal to the base class. The transformer moves each page by its height instead of
 * across by its width. Over-scroll glow is turned off.
 */
package com.android.ugctrill.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages vertically: pages are moved by a transformer and touch coordinates are
 * swapped, so a vertical swipe drives the horizontal paging of the base class.
 */
public class CVerticalViewPager extends ViewPager {

    public CVerticalViewPager(Context context) {
        this(context, null);
    }

    public CVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancel the horizontal offset and move the page by its height instead.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Maps the event's x to y and y to x, scaled to this view's size.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // In a 1080 by 1920 view, a touch at x 540, y 480 becomes x 270, y 960; before layout,
            // when the size is 0, the event is left unchanged.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Children receive the event with its own coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
