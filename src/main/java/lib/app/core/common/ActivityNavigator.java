/*
 * Turns class names and URLs into Intents and starts them. startActivity and openUrl build the
 * Intent, and start launches it from getContext: the top tracked activity, else the application
 * context. App links are parsed by hand, so query values reach the screen exactly as written,
 * still percent-encoded; decodeUrl is a separate step for callers.
 */
package lib.app.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.ugctrill.AppLication;

import java.net.URLDecoder;

import app.manager.ActivityTracker;

/**
 * Opens the app's screens by class name. App links read {@code ugctrill://<activity class
 * name>?key=value&...}; the query becomes string extras. Other URLs open with ACTION_VIEW.
 */
public class ActivityNavigator {
    public static final String scheme = "ugctrill://";

    /**
     * Starts className with keyValues read as key, value pairs of string extras; a trailing key
     * without a value is dropped.
     */
    public static void startActivity(String className, String... keyValues) {
        Context context = getContext();
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), className);
        // Steps two at a time while a value exists, e.g. ("a", "1", "b") puts a=1 and stops before
        // the lone "b".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        start(context, intent);
    }

    /**
     * The Intent for url: the named activity with the query as extras for an app link, else an
     * ACTION_VIEW of the url. Null for an empty url.
     */
    public static Intent parseIntent(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Any other text, http or not, becomes ACTION_VIEW; start swallows the failure if nothing
        // handles it.
        if (!url.startsWith(scheme)) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        String rest = url.substring(scheme.length());
        int q = rest.indexOf('?');
        String className = q >= 0 ? rest.substring(0, q) : rest;
        if (className.endsWith("/")) {
            className = className.substring(0, className.length() - 1);
        }
        Intent intent = new Intent();
        // The class is not checked here; a wrong name fails only when started.
        intent.setClassName(getContext().getPackageName(), className);
        if (q >= 0) {
            for (String pair : rest.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return intent;
    }

    /**
     * Percent-decodes url as UTF-8; a malformed url comes back unchanged.
     */
    public static String decodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Opens url as parseIntent reads it. A url nothing can open is ignored.
     */
    public static void openUrl(String url) {
        Intent intent = parseIntent(url);
        if (intent != null) {
            start(getContext(), intent);
        }
    }

    /**
     * Starts intent from context; a context that is no activity starts it in a new task.
     */
    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The top activity, so new screens join its task; else the application context.
     */
    private static Context getContext() {
        Activity top = ActivityTracker.getInstance().getTopActivity();
        return top != null ? top : AppLication.getInstance().getContext();
    }
}
