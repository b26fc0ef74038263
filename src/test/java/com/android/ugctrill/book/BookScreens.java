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
import com.android.ugctrill.main.ui.activity.MainActivity;
import com.android.ugctrill.main.ui.activity.StartActivity;

import org.robolectric.Robolectric;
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

/** What the book tests share: a fresh start of the app, and waits that let the app's clock run. */
public class BookScreens {

    /** A new session, no book dialog left from an earlier test, the phone permission granted. */
    public static StubServer reset() throws Exception {
        BookApi.getInstance().logout();
        ConfigManager.getInstance().setBookDialogShowing(false);
        AdDialogManager.getInstance().cancelPendingAd();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return AppHost.server();
    }

    /** AppHost.launch, with the clock running until the splash (a 5 s countdown) starts the next screen. */
    public static MainActivity mainScreen() {
        Robolectric.buildActivity(StartActivity.class).setup();
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; ) {
            AppHost.run(200);
        }
        return AppHost.follow(MainActivity.class, 30000);
    }

    /** Runs the app, its timers too, until the condition holds. */
    public static void until(Callable<Boolean> condition) {
        try {
            for (long end = System.currentTimeMillis() + 20000; !condition.call(); AppHost.run(100)) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached");
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void idle(final BasePresenter presenter) {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !presenter.isLoading();
            }
        });
    }

    /** The next activity of cls started (others are passed over), not created. */
    public static Intent started(final Class<?> cls) {
        final Intent[] found = new Intent[1];
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    found[0] = i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()) ? i : null;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Closes every dialog that shows, and those their closing opens. */
    public static void dismissDialogs() {
        while (showing(Dialog.class) != null) {
            showing(Dialog.class).dismiss();
        }
    }

    /** The last shown dialog of cls that still shows, or null. */
    public static Dialog showing(Class<? extends Dialog> cls) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = cls.isInstance(dialog) && dialog.isShowing() ? dialog : found;
        }
        return found;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static <T extends View> List<T> find(View root, Class<T> cls) {
        List<T> found = new ArrayList<>();
        if (cls.isInstance(root)) {
            found.add(cls.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), cls));
        }
        return found;
    }
}
