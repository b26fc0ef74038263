/*
 * Floating icon container that can be dragged around the screen and reports taps and long presses.
 * Every touch goes to a GestureDetector. Its TouchGestureListener forwards single taps, double
 * taps and long presses to an optional OnClickEventListener, and feeds down, scroll and fling
 * events into handleDrag. handleDrag moves the view only while dragging is enabled, keeping it
 * within the screen size captured at construction, reduced by topPadding and bottomMargin. The
 * icon can come from a drawable resource, from a PNG or JPG path loaded as a still image, or from
 * any other path loaded as a GIF.
 */
package com.android.ugctrill.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lshd.juliang.klzq.R;

import app.module.core.helper.GifLoader;
import app.util.ImageLoader2;
import app.util.ScreenUtils;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifIOException;
import pl.droidsonroids.gif.GifImageView;

public class CActiveWindowView extends RelativeLayout {
    public Context context = null;
    public OnClickEventListener eventListener;

    /**
     * Captured once in the constructor and used as the horizontal and vertical drag limits.
     */
    public final int screenWidth;
    public final int screenHeight;
    /**
     * topPadding is added to the recorded touch offset and also subtracted from the lower drag
     * limit. bottomMargin keeps the view that far above the bottom of the screen.
     */
    public int topPadding;
    public int bottomMargin;

    public boolean enabled = false;//是否可以拖动
    /**
     * The touch position inside the view at the down event, with topPadding added to Y. Move
     * events subtract these from raw screen coordinates to get the new top-left corner.
     */
    public float downX, downY;

    public GestureDetector gestureDetector;
    public AnimationDrawable iconAnimation;

    public CActiveWindowView(Context context) {
        this(context, null);
    }
    public CActiveWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CActiveWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.o_view_active_window_layout, this);

        screenWidth = ScreenUtils.getInstance().getScreenWidth();
        screenHeight = ScreenUtils.getInstance().getScreenHeight();

        gestureDetector = new GestureDetector(context, new TouchGestureListener());
    }

    public void setOnClickEventListener(OnClickEventListener listener) {
        eventListener = listener;
    }

    public void stopIconAnimation() {
        if (iconAnimation != null) {
            if (iconAnimation.isRunning()) {
                iconAnimation.stop();
            }
            iconAnimation = null;
        }
    }

    public View getImageView() {
        return findViewById(R.id.view_icon_gif);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is created in the constructor, so touches go through it and its listener
        // performs the drag. Its return value decides whether this view keeps receiving the
        // gesture.
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        handleDrag(event);
        return true;
    }

    public void setTopPadding(int value) {
        topPadding = value;
    }

    public void setBottomMargin(int value) {
        bottomMargin = value;
    }

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    public void setIcon(@DrawableRes int resId) {
        GifImageView gif = findViewById(R.id.view_icon_gif);
        if (gif != null) {
            gif.setImageResource(resId);
        }
    }

    public void setIcon(final String path) {
        final GifImageView gif = findViewById(R.id.view_icon_gif);
        if (gif == null) {
            return;
        }
        // An empty or null path clears the icon. Paths ending in .png or .jpg (case-sensitive) go
        // to the still-image loader; any other path is fetched as a GIF.
        if (TextUtils.isEmpty(path)) {
            gif.setImageResource(0);

        } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
            ImageLoader2.getInstance().load(gif, path);

        } else {
            // onSuccess receives the loaded location and opens it as a GIF file. If decoding
            // throws, the same location is handed to the still-image loader instead.
            GifLoader.getInstance().loadGif(path, new GifLoader.Callback() {
                @Override
                public void onSuccess(String url) {
                    if (gif != null) {
                        try {
                            gif.setImageDrawable(new GifDrawable(url));
                        } catch (GifIOException e) {
                            e.printStackTrace();
                            ImageLoader2.getInstance().load(gif, url);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ImageLoader2.getInstance().load(gif, url);
                        }
                    }
                }

                @Override
                public void onFail() {
                    // A failed load clears the icon rather than leaving the previous one visible.
                    if (gif != null) {
                        gif.setImageResource(0);
                    }
                }
            });
        }
    }

    /**
     * Only down and move actions change state here; up, cancel and other actions are ignored.
     */
    public final void handleDrag(MotionEvent event){
        if (!enabled) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY() + topPadding;
                break;

            case MotionEvent.ACTION_MOVE:
                // The new top-left is the finger's screen position minus the offset recorded at
                // the down event. Example: screenWidth 1080, width 200, rawX 1050 and downX 50
                // give left 1000, which is clamped to 880.
                float left = event.getRawX() - downX;
                float top = event.getRawY() - downY;

                if (left < 0) {
                    left = 0;
                } else if (left > screenWidth - this.getWidth()) {
                    left = screenWidth - this.getWidth();
                }

                // Vertically the view stays between 0 and screenHeight - bottomMargin - topPadding
                // - height. With 1920, 100, 60 and 200, the cap is 1560.
                if (top < 0) {
                    top = 0;
                } else if (top > (screenHeight - bottomMargin - topPadding - this.getHeight())) {
                    top = screenHeight - bottomMargin - topPadding - this.getHeight();
                }

                setX(left);
                setY(top);
                break;
        }

    }

    /**
     * Callbacks are invoked with this view and the triggering event. The defaults do nothing.
     */
    public static class OnClickEventListener {
        public void onSingleTapConfirmed(View view, MotionEvent event) {
            //单击
        }

        public void onDoubleTap(View view, MotionEvent event) {
            //双击
        }

        public void onLongPress(View view, MotionEvent event) {
        }
    }

    /**
     * This is an inner class so it can pass this view to eventListener and call handleDrag.
     */
    public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (eventListener != null) {
                eventListener.onDoubleTap(CActiveWindowView.this, e);
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (eventListener != null) {
                eventListener.onSingleTapConfirmed(CActiveWindowView.this, e);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (eventListener != null) {
                eventListener.onLongPress(CActiveWindowView.this, e);
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            handleDrag(e);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // handleDrag moves the view only for a move action, so a final event of any other kind
            // leaves the position unchanged.
            handleDrag(e2);
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Each scroll step carries the latest move event, and that event drives the drag.
            handleDrag(e2);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
