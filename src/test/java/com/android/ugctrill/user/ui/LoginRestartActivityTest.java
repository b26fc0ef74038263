/*
 * Follows a session from the start-up login through its rejection by the server. Once the server
 * forgets the token, the app shows the re-login screen. A retry against an unreachable address
 * raises the failure dialog, and a retry against the real server closes the screen with a new
 * token for the same user. The test points server.url at a dead address midway, so tearDown always
 * restores it.
 */
package com.android.ugctrill.user.ui;

import static com.android.ugctrill.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.book.activity.BookDetailsActivity;
import com.android.ugctrill.main.ui.activity.MainActivity;
import com.android.ugctrill.user.entity.HMSUserInfo;
import com.lshd.juliang.klzq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import app.api.callback.AdRequestCallback;
import app.api.service.BookApi;
import app.dialog.superuser.AlertDialogBuilder;
import app.manager.ObserverManager;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginRestartActivityTest {
    /**
     * Each test gets its own stub server; url keeps its address so it can be restored after the
     * test changes server.url.
     */
    private StubServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = AppHost.newSession();
        url = server.getUrl();
    }

    @After
    public void tearDown() {
        // Runs even when the test fails, so later tests do not inherit the dead address.
        System.setProperty("server.url", url);
    }

    /**
     * The start's login gives the session the book screen loads with; once the server forgets it,
     * the next load opens the re-login screen, whose failed retry offers the dialog and whose
     * successful retry closes it with a new session of the same user.
     */
    @Test
    public void rejectedSessionOpensReLoginWhoseRetryLogsInAgain() {
        MainActivity main = AppHost.launch(MainActivity.class, 90000);
        String token = BookApi.getInstance().getToken();
        String userId = BookApi.getInstance().getUserId();
        assertFalse(token.isEmpty());

        BookDetailsActivity.start(main, "1", null, null);
        final BookDetailsActivity details = AppHost.follow(BookDetailsActivity.class, 30000);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The book screen is loaded only once its title arrives, so it is known to use the
                // live session.
                return "星海旅人".equals(text(details.findViewById(R.id.details_tv_title)));
            }
        }, 90000);

        // The server now answers this token with the re-login code 1001.
        server.endSession(token);
        // After this notification, the app's next request meets the forgotten token and the
        // re-login screen follows.
        ObserverManager.getInstance().notifyEvent("g");
        final LoginRestartActivity login = AppHost.follow(LoginRestartActivity.class, 30000);
        assertEquals("异常！错误码：1001，错误信息：登录已失效,请重新登录。", text(login.findViewById(R.id.tv_message)));
        // The app has dropped the rejected token.
        assertEquals("", BookApi.getInstance().getToken());

        // Port 1 on loopback accepts no connection, so the retry fails with error code -1.
        System.setProperty("server.url", "http://127.0.0.1:1/");
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialogBuilder;
            }
        }, 90000);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(text(failed.findViewById(R.id.alert_message)).startsWith("登录失败，错误码：-1"));
        // A failed retry leaves the re-login screen open behind the dialog.
        assertFalse(login.isFinishing());

        // Restored before the confirm button retries, so the second attempt reaches the stub
        // server.
        System.setProperty("server.url", url);
        failed.findViewById(R.id.alert_confirm).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        }, 90000);
        assertNotEquals(token, BookApi.getInstance().getToken());
        // The device keeps its user on the server, so logging in again gives a new token but the
        // same user id.
        assertEquals(userId, BookApi.getInstance().getUserId());

        final Object[] info = new Object[1];
        // A real request with the new token proves the session works, not just that a token was
        // stored.
        BookApi.getInstance().refreshUserInfo(new AdRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                info[0] = data;
            }
        });
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info[0] != null;
            }
        }, 90000);
        assertEquals(userId, ((HMSUserInfo) info[0]).getUserid());
    }

    /**
     * Throws ClassCastException if view is not a TextView.
     */
    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
