/*
 * Outline provider that gives a view rounded corners of one fixed radius.
 */
package app.base.common.view;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds a view's corners: the outline is its bounds with this radius, and the view is clipped
 * to it.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RoundOutlineProvider extends ViewOutlineProvider {
    private final float radius;

    public RoundOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Uses the view's current width and height, so the rounding follows the view's size;
        // clipping is switched on here, so the caller only has to set the provider.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        view.setClipToOutline(true);
    }
}
