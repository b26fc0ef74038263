/*
 * Holds shared helpers for the user-screen tests: a fresh session launched up to the main screen,
 * readers for a view's text and a settings row's value, a pull-to-refresh gesture, and a collector
 * of all visible text under a view. The readers cast without checking, so a wrong id fails with a
 * cast or null error rather than an assertion.
 */
package com.android.ugctrill.user.ui;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.main.ui.activity.MainActivity;
import com.lshd.juliang.klzq.R;

import java.lang.reflect.Field;

/** Starts the app for the user screens' tests and works their views as a user would. */
final class UserScreens {

    /** A fresh session, launched from StartActivity to the main screen. */
    static MainActivity launch() throws Exception {
        // The new session comes first, so every test starts from its own server state.
        AppHost.newSession();
        return AppHost.launch(MainActivity.class, 90000);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The value shown on the right of a CSettingItemLayout row. */
    static String more(Activity activity, int row) {
        // Fails with NullPointerException when the row has no setting_more child.
        return ((TextView) activity.findViewById(row).findViewById(R.id.setting_more)).getText().toString();
    }

    /** A user's pull: the spinner turns on and the layout's listener hears it. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // setRefreshing(true) only shows the spinner and does not call the listener. The listener
        // is therefore read from the private mListener field and called by hand, and this breaks
        // if the support library renames that field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The texts a view shows, its hidden parts left out. */
    static String texts(View view) {
        // A hidden view contributes nothing, and neither do its children, even visible ones.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        // The instanceof check sits in the loop condition, so a view that is neither a TextView
        // nor a ViewGroup gives "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
