/*
 * Shared helpers for the book tests. reset() clears login, the book dialog flag and any pending ad
 * before handing out the server session. The other helpers wait, through AppHost.idleUntil, on
 * presenters, started intents, dialogs and ad views. Dialog lookups read Robolectric's list of
 * shown dialogs, so only dialogs still showing count and the latest one wins. View lookups walk
 * the view tree depth first.
 */
package com.android.ugctrill.book;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ugctrill.AppHost;
import com.lshd.juliang.klzq.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.ads.AdDialogManager;
import app.api.service.BookApi;
import app.base.BasePresenter;
import app.manager.ConfigManager;
import stubs.server.StubServer;

/** What the book tests share: a fresh session, waits, dialogs and views. */
public class BookScreens {

    /** A new session, no book dialog left from an earlier test, the phone permission granted. */
    public static StubServer reset() throws Exception {
        // Cleared before the session is handed out, so login state from the previous test does not
        // reach the next.
        BookApi.getInstance().logout();
        // Clearing the dialog flag and cancelling any timed ad left from the previous test keeps a
        // dialog from appearing on its own in this one.
        ConfigManager.getInstance().setBookDialogShowing(false);
        AdDialogManager.getInstance().cancelPendingAd();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return AppHost.server();
    }

    /**
     * Waits up to 20000 for isLoading() to turn false; if no load has started yet, it returns at
     * once.
     */
    public static void idle(final BasePresenter presenter) {
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !presenter.isLoading();
            }
        }, 20000);
    }

    /** The next activity of cls started (others are passed over), not created. */
    public static Intent started(final Class<?> cls) {
        // A one-slot array lets the anonymous Callable hand back the intent it finds.
        final Intent[] found = new Intent[1];
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Pops started intents one at a time. Intents for other classes are consumed and
                // dropped. The loop stops at the first match or when the queue is empty, and is
                // retried on the next idle step.
                for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    // A null component or another class name gives null, so the loop keeps going.
                    found[0] = i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()) ? i : null;
                }
                return found[0] != null;
            }
        }, 20000);
        return found[0];
    }

    /** Closes every dialog that shows, and those their closing opens. */
    public static void dismissDialogs() {
        // Loops because dismissing one dialog can open another; it ends only when no dialog of any
        // type shows.
        while (showing(Dialog.class) != null) {
            showing(Dialog.class).dismiss();
        }
    }

    /** The last shown dialog of cls that still shows, or null. */
    public static Dialog showing(Class<? extends Dialog> cls) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Later entries overwrite earlier ones, so the last shown matching dialog that still
            // shows is returned.
            found = cls.isInstance(dialog) && dialog.isShowing() ? dialog : found;
        }
        return found;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // Throws if id is absent or the view is not a TextView, which fails the calling test
        // there.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Collects root and every descendant that is an instance of cls, in depth-first pre-order.
     */
    public static <T extends View> List<T> find(View root, Class<T> cls) {
        List<T> found = new ArrayList<>();
        if (cls.isInstance(root)) {
            found.add(cls.cast(root));
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup ends
        // the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), cls));
        }
        return found;
    }

    /** Waits for the view of an ad row's ad (null until loaded) to show in its slot in list. */
    public static void adShows(final View list, final Callable<View> ad) {
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                View view = ad.call();
                // The ad view must be shown and sit directly in an item_ad_content container, and
                // that container's grandparent must be list, that is, inside one of list's rows.
                return view != null && view.isShown() && ((View) view.getParent()).getId() == R.id.item_ad_content
                        && view.getParent().getParent().getParent() == list;
            }
        }, 10000);
    }
}
