/*
 * Drives StartActivity through two failed launch steps by pointing the server.url system property
 * at a closed local port, switching it back to the stub server before each notice is confirmed.
 * The first failure is the config load. The second is the login that follows a denied phone-state
 * permission. Confirming each notice retries its step, and the test ends when StartActivity
 * finishes and MainActivity starts. notice waits for the alert dialog whose message holds the
 * expected text.
 */
package com.android.ugctrill.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.permission.ui.activity.DImeiPermissionActivity;
import com.lshd.juliang.klzq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import app.api.service.BookApi;
import app.dialog.superuser.AlertDialogBuilder;

/**
 * Launch error paths: a failed config load and a failed login each show their notice, whose
 * dismissal retries until the server answers and launch reaches the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void configAndLoginFailuresRetryWhenTheirDialogIsDismissed() throws Exception {
        String working = AppHost.server().getUrl();
        // Port 0 makes the OS pick a free port; closing the socket at once leaves an address that
        // refuses connections.
        ServerSocket socket = new ServerSocket(0);
        String closed = "http://localhost:" + socket.getLocalPort() + "/";
        socket.close();
        System.setProperty("server.url", closed);
        // Logging out first makes launch go through login, the second step to fail.
        BookApi.getInstance().logout();

        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog config = notice("请使用移动网络");
        // The address is restored before confirming, so the retried config load succeeds.
        System.setProperty("server.url", working);
        config.findViewById(R.id.alert_confirm).performClick();

        // READ_PHONE_STATE is not held, so launch waits on the permission screen before login.
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued for getNextStartedActivity to take below.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        }, 20000);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DImeiPermissionActivity.class.getName(), asked.getComponent().getClassName());
        ActivityController<DImeiPermissionActivity> permission = Robolectric.buildActivity(DImeiPermissionActivity.class, asked).setup();
        // The address is closed again before the permission result, so the login that follows
        // fails.
        System.setProperty("server.url", closed);
        // Denying the permission still lets launch go on to login, as the next notice shows.
        permission.get().onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        permission.pause().stop().destroy();

        Dialog login = notice("账号异常");
        // Restored before confirming, so the retried login reaches the server.
        System.setProperty("server.url", working);
        login.findViewById(R.id.alert_confirm).performClick();
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // StartActivity finishes once the remaining launch steps have run and MainActivity
                // is started.
                return start.isFinishing();
            }
        }, 90000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the launch notice whose message holds text. */
    private static Dialog notice(final String text) {
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latest dialog is read anew on each poll, since the notice may appear only
                // after several runs.
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only a showing AlertDialogBuilder counts, and its message need only contain
                // text, not equal it.
                return dialog instanceof AlertDialogBuilder && dialog.isShowing()
                        && ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString().contains(text);
            }
        }, 20000);
        // Asserted once more outside the poll, so the test fails here if the wait ended without a
        // showing notice.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
