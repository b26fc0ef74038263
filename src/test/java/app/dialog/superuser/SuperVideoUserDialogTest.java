/*
 * Plays the super user's video task through the real dialog opened from the main screen. An
 * Observer registered on ObserverManager records the events the app broadcasts. Ending the server
 * session makes the re-query fail, so the test follows the re-login activity, logs in and retries
 * before it starts counting. Each submit is checked by waiting for the button text to show the new
 * count. After the third the dialog closes itself, and the test waits out the follow-up chain
 * through VipDialogChainTest.awaitInsertAd.
 */
package app.dialog.superuser;

import static com.android.ugctrill.AppHost.idleUntil;
import static com.android.ugctrill.AppHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.base.VipDialogChainTest;
import com.android.ugctrill.main.ui.activity.MainActivity;
import com.android.ugctrill.user.ui.LoginRestartActivity;
import com.lshd.juliang.klzq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import app.api.service.BookApi;
import app.manager.ConfigManager;
import app.manager.ObserverManager;
import stubs.server.StubServer;

/** The super user's task dialog: reward videos counted by the server until the task is done. */
@RunWith(RobolectricTestRunner.class)
public class SuperVideoUserDialogTest {

    @Test
    public void failedQueryOffersRetryAndThirdRewardCompletesTheTask() throws Exception {
        StubServer server = VipDialogChainTest.start();
        VipDialogChainTest.tapVideo(AppHost.launch(MainActivity.class, 90000), 0);
        final SuperVideoUserDialog dialog = showing(SuperVideoUserDialog.class);
        // The dialog's video view holds the address of the VIP video served by the stub server.
        assertTrue(dialog.videoView.url.endsWith("/video/vip.mp4"));
        final List<Object> events = new ArrayList<>();
        Observer observer = new Observer() {
            public void update(Observable o, Object arg) {
                events.add(arg);
            }
        };
        ObserverManager.getInstance().register(observer);

        // Event "c" re-queries; the session is gone, so the query fails and offers a retry.
        server.endSession(BookApi.getInstance().getToken());
        ObserverManager.getInstance().notifyEvent("c");
        awaitText(dialog, "查询失败,点击重试");
        AppHost.follow(LoginRestartActivity.class, 20000).findViewById(R.id.btn_login).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "登录成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 20000);
        // The retry after logging in brings the counter back at zero.
        dialog.findViewById(R.id.btn_submit).performClick();
        awaitText(dialog, "观看视频 (0/3次)");

        // Each submit plays the reward ad and reports it; the third completes the task.
        int insertAds = ConfigManager.getInstance().getAdShowCount();
        for (int done = 1; done <= 3; done++) {
            dialog.findViewById(R.id.btn_submit).performClick();
            // The third submit ends the task instead of showing 3/3, so only the first two submits
            // wait for the text.
            if (done < 3) {
                awaitText(dialog, "观看视频 (" + done + "/3次)");
            }
        }
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        }, 20000);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains("a"));
        // ObserverManager is a shared instance; unregistering keeps this observer from outliving
        // the test.
        ObserverManager.getInstance().unregister(observer);
        // The closed dialog sets off the revive ad, its report and a user refresh; the test ends
        // with the chain, once its insert ad has shown.
        VipDialogChainTest.awaitInsertAd(insertAds);
    }

    private static void awaitText(final SuperVideoUserDialog dialog, final String text) {
        // Polls for up to 20 s until the submit button's text matches.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) dialog.findViewById(R.id.tv_submit)).getText().toString());
            }
        }, 20000);
    }
}
