/*
 * Adds nothing to LinearLayoutManager; orientation and the reverse flag pass straight through, so
 * only its type sets it apart.
 */
package com.android.ugctrill.model;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The app's linear layout manager.
 */
public class AppLinerLayoutManager extends LinearLayoutManager {
    public AppLinerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
