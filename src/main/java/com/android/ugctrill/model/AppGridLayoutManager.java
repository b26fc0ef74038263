/*
 * Adds nothing to GridLayoutManager and passes the span count, orientation and reverse flag
 * straight through; only its type sets it apart.
 */
package com.android.ugctrill.model;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The app's grid layout manager (BookItemsAdapter sets its span lookup only on this type).
 */
public class AppGridLayoutManager extends GridLayoutManager {
    public AppGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
