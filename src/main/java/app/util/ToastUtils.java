/*
 * Shows a short toast from any thread. On the main thread it runs the toast directly; otherwise it
 * posts the toast to a Handler bound to the main looper. The toast uses the application's context,
 * so it needs no screen.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.ugctrill.AppLication;

/**
 * Short toasts from any thread.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Shows the message on the main thread; an empty message shows nothing. */
    public static void show(final String message) {
        // TextUtils.isEmpty is also true for null, so a null message shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppLication.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            MAIN.post(toast);
        }
    }
}
