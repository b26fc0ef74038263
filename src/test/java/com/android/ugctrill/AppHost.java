/*
 * Hosts the app under Robolectric for the tests. One stub server serves each JVM, and the app
 * reads its address from the server.url property. A registry keeps the ActivityController of every
 * activity created here. launch starts StartActivity, and follow keeps creating the activities the
 * app starts until one of the wanted class appears; on the way it hands intents to a singleTop
 * activity on top and destroys finished ones. idleUntil and run interleave looper idling with real
 * sleeps, so background threads and the app's timers both move on, while showing and count read
 * Robolectric's record of shown dialogs.
 */
package com.android.ugctrill;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ugctrill.main.ui.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import app.api.callback.AdRequestCallback;
import app.api.service.BookApi;
import app.manager.ConfigManager;
import stubs.server.StubServer;

/**
 * Runs the app in Robolectric as Android would: the Application is made by the host from the
 * manifest, the launcher activity starts, and every activity the app starts is created in turn
 * while the main looper runs. The backend replacement from stubs/ serves it on a loopback port.
 */
@SuppressWarnings("unchecked")
public class AppHost {

    /**
     * Created on first use and kept for the rest of the JVM.
     */
    private static StubServer server;
    /**
     * Controllers in creation order; launch clears the list, start adds to it and destroyFinished
     * removes finished ones.
     */
    private static final List<ActivityController<? extends Activity>> CONTROLLERS = new ArrayList<>();

    /** One server per test JVM on a free loopback port; the app reads it from server.url. */
    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            // Port 0 lets the server take any free port; getUrl reports the one chosen.
            server = new StubServer(0);
            server.start();
        }
        // Set on every call, so an address a test changed is put back whenever server() runs.
        System.setProperty("server.url", server.getUrl());
        return server;
    }

    /** The server, a new session to come (logged out), no VIP dialog marked showing, phone state granted. */
    public static StubServer newSession() throws IOException {
        // Logs out and clears the dialog flags before returning the server; newSession itself
        // never logs in.
        BookApi.getInstance().logout();
        ConfigManager.getInstance().setDialogShowing(false);
        ConfigManager.getInstance().setBookDialogShowing(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return server();
    }

    /**
     * Runs the main looper until the condition holds; background work goes on meanwhile, and the
     * looper's clock moves on with real time so that the app's timers fire.
     */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMs) {
        // Wall-clock deadline; the looper clock is moved separately, 20 ms per pass.
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // Checked after the first idle even when the timeout is zero, so the condition
                // always runs at least once.
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in " + timeoutMs + " ms");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Test failures pass through unchanged; any other exception, from the condition or the
            // sleep, is wrapped below.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in again, as the re-login screen does, and waits for the new session. */
    public static void login() {
        final String old = BookApi.getInstance().getToken();
        BookApi.getInstance().login(new AdRequestCallback() {
            public void onSuccess(Object data) {
            }
        });
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Done once the token differs from the one before the call; the callback itself
                // reports nothing.
                return !old.equals(BookApi.getInstance().getToken());
            }
        }, 20000);
    }

    /** Lets the app's own timers and requests run for a while. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Works like idleUntil without a condition; an interrupt ends the wait early.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Starts the launcher activity and follows the activities it starts until one of target shows. */
    public static <T extends Activity> T launch(Class<T> target, long timeoutMs) {
        // Forgets the controllers of earlier launches without destroying them.
        CONTROLLERS.clear();
        start(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        return follow(target, timeoutMs);
    }

    /**
     * Creates each activity the app starts, as Android would, until one of target shows; an
     * activity that finished is destroyed on the way, once the next one shows, as Android does.
     */
    public static <T extends Activity> T follow(final Class<T> target, long timeoutMs) {
        final Object[] found = new Object[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Intent intent;
                // Drains every intent started since the last poll, so activities started one after
                // another are created in a single pass.
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    // Intents without a component, such as implicit ones, are consumed here and
                    // dropped.
                    if (intent.getComponent() == null) {
                        continue;
                    }
                    // A class that cannot be loaded makes Class.forName throw, and idleUntil wraps
                    // that exception.
                    Class<?> cls = Class.forName(intent.getComponent().getClassName());
                    ActivityController<? extends Activity> top = singleTopTarget(cls, intent);
                    Activity activity = top != null ? top.newIntent(intent).get() : start((Class<? extends Activity>) cls, intent).get();
                    // If several activities match, the last one created wins.
                    if (target.isInstance(activity)) {
                        found[0] = activity;
                    }
                }
                // Runs after the new activities are created, so a finished activity is destroyed
                // only once its successor exists.
                destroyFinished();
                return found[0] != null;
            }
        }, timeoutMs);
        return target.cast(found[0]);
    }

    /**
     * The activity on top when it is of cls and the manifest gives cls the singleTop launch mode:
     * Android hands it the intent (onNewIntent) instead of creating another; else null.
     */
    private static ActivityController<? extends Activity> singleTopTarget(Class<?> cls, Intent intent) throws Exception {
        ActivityController<? extends Activity> top = null;
        for (ActivityController<? extends Activity> controller : CONTROLLERS) {
            // Finishing activities are skipped; the last remaining one in creation order counts as
            // the top.
            top = controller.get().isFinishing() ? top : controller;
        }
        // The launch mode comes from the manifest; an activity not declared there makes
        // getActivityInfo throw.
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        return top != null && top.get().getClass() == cls && mode == ActivityInfo.LAUNCH_SINGLE_TOP ? top : null;
    }

    /** Creates, starts and resumes one activity, as Android does for a started intent. */
    public static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        // setup() creates, starts and resumes the activity and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // Registered so that follow, controller and destroyFinished can find it.
        CONTROLLERS.add(controller);
        return controller;
    }

    /** The controller of an activity that launch or follow created. */
    public static <T extends Activity> ActivityController<T> controller(T activity) {
        for (ActivityController<? extends Activity> controller : CONTROLLERS) {
            if (controller.get() == activity) {
                return (ActivityController<T>) controller;
            }
        }
        // Activities not created through start, such as ones a test builds directly, give null.
        return null;
    }

    private static void destroyFinished() {
        for (Iterator<ActivityController<? extends Activity>> it = CONTROLLERS.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                // Removed through the iterator, which allows removal while the loop is running.
                it.remove();
                // Torn down in lifecycle order, pause, stop and destroy, as Android does with a
                // finished activity.
                controller.pause().stop().destroy();
            }
        }
    }

    /** The last shown dialog of cls that still shows, or null. */
    public static <T extends Dialog> T showing(Class<T> cls) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Shown dialogs are kept in show order, so the latest one of cls that is still showing
            // is returned.
            found = cls.isInstance(dialog) && dialog.isShowing() ? cls.cast(dialog) : found;
        }
        return found;
    }

    /** How many dialogs of cls have shown. */
    public static int count(Class<? extends Dialog> cls) {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs count too.
            n += cls.isInstance(dialog) ? 1 : 0;
        }
        return n;
    }

    /** The texts of the first items of a list, one line an item. */
    public static List<String> itemTexts(RecyclerView list, int max) {
        List<String> items = new ArrayList<>();
        // Only the list's attached children are read; items without visible text are left out and
        // do not count towards max.
        for (int i = 0; i < list.getChildCount() && items.size() < max; i++) {
            StringBuilder text = new StringBuilder();
            collectTexts(list.getChildAt(i), text);
            if (text.length() > 0) {
                // Texts are joined by two spaces, and the trailing ones are trimmed.
                items.add(text.toString().trim());
            }
        }
        return items;
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty TextView adds nothing, and a TextView is never walked into because it is not a
        // ViewGroup.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append("  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
