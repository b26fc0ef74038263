/*
 * Checks the timing of the book promotion on the main screen. After the first AdDialog appears at
 * launch, pausing and resuming the activity through its Robolectric controller starts the delay
 * again. ShadowLooper then moves the clock in fixed steps on either side of the two-second mark.
 * Shown dialogs are counted cumulatively through AppHost.count, so an unchanged count proves that
 * no second dialog stacked and that none came for a book VIP. closeBothExpectingInsertAd walks the
 * close chain and checks that the insert ad counts only after the reminder closes.
 */
package app.ads;

import static com.android.ugctrill.AppHost.count;
import static com.android.ugctrill.AppHost.idleUntil;
import static com.android.ugctrill.AppHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.base.VipDialogChainTest;
import com.android.ugctrill.main.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.api.callback.AdRequestCallback;
import app.api.service.BookApi;
import app.dialog.superuser.SuperVideoUserDialog;
import app.manager.ConfigManager;
import app.vip.dialog.AdDialog;
import app.vip.dialog.BookDialog;
import com.lshd.juliang.klzq.R;
import stubs.server.StubServer;

/** The timed book promotion the main screen's book tab schedules on resume with the config's stop number. */
@RunWith(RobolectricTestRunner.class)
public class AdDialogManagerTest {

    /** Later tests of this JVM log in as another, non-VIP device. */
    @After
    public void tearDown() {
        // A fresh random id each time, so the VIP state this test sets stays with this device.
        BookApi.getInstance().setDeviceId(UUID.randomUUID().toString());
    }

    @Test
    public void bookDialogsAfterTheStopSecondsThenInsertAdNotStackedNorForBookVip() throws Exception {
        StubServer server = VipDialogChainTest.start();
        // The controller is needed to pause and resume the activity that launch already created.
        ActivityController<MainActivity> controller = AppHost.controller(AppHost.launch(MainActivity.class, 90000));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return showing(AdDialog.class) != null;
            }
        }, 20000);
        closeBothExpectingInsertAd();

        // stop_num "2": the dialog comes 2 s after the book tab resumes.
        controller.pause().resume();
        // 1900 ms and then 200 ms more bracket the 2000 ms delay: no dialog before it, a dialog
        // after it.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(showing(AdDialog.class));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNotNull(showing(AdDialog.class));

        // Not stacked while one shows.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        // The count includes the first, closed dialog, so 2 means the second resume added none.
        assertEquals(2, count(AdDialog.class));
        closeBothExpectingInsertAd();

        // A book VIP is not prompted.
        server.setVip(BookApi.getInstance().getUserId(), false, true);
        // The callback is empty; the wait below polls the refreshed flag instead.
        BookApi.getInstance().refreshUserInfo(new AdRequestCallback() {
            public void onSuccess(Object data) {
            }
        });
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return BookApi.getInstance().isBookVip();
            }
        }, 20000);
        controller.pause().resume();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // Still 2 after 3 s: the book VIP got no new AdDialog.
        assertEquals(2, count(AdDialog.class));

        // The video dialog ("2") asks again for video VIP when its delay ends, not for book VIP.
        AdDialogManager.getInstance().scheduleAdByConfig("1", "2");
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertNotNull(showing(SuperVideoUserDialog.class));
    }

    /** Closing the book dialog goes on to the reminder (book_activity_config2 has a big image), then the insert ad. */
    private static void closeBothExpectingInsertAd() {
        // The count of shown insert ads before closing, kept to prove that it does not move while
        // the reminder shows.
        int insertAds = ConfigManager.getInstance().getAdShowCount();
        showing(AdDialog.class).findViewById(R.id.btn_close).performClick();
        // 100 ms lets the close handler show the reminder dialog.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        BookDialog reminder = showing(BookDialog.class);
        assertNotNull(reminder);
        assertEquals(insertAds, ConfigManager.getInstance().getAdShowCount());
        reminder.findViewById(R.id.btn_close).performClick();
        VipDialogChainTest.awaitInsertAd(insertAds);
    }
}
