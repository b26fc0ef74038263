/*
 * Insets every item by half the spacing on all sides: neighbours end up one spacing apart, outer
 * edges half.
 */
package lib.app.core.support;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps in a grid: half the spacing on every side of each item.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division: spacing 9 gives 4 per side, so items end up 8 apart.
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
