/*
 * Drives the VIP prompt chain from the main screen. As a non-VIP user, tapping a video shows a
 * dialog, a second tap while it shows adds none, and closing the dialogs leads to a revive ad
 * report on the server and an insert ad being shown. Each test starts a new server session with a
 * random device id, so earlier events and state do not carry over. The insert ad count from
 * ConfigManager is read before the taps, and the chain's end is detected by that count rising.
 * Reports are counted from the server's event log, filtered by route, position and this session's
 * token.
 */
package com.android.ugctrill.base;

import static com.android.ugctrill.AppHost.count;
import static com.android.ugctrill.AppHost.idleUntil;
import static com.android.ugctrill.AppHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.hms.ui.fragment.IndexHMSFragment;
import com.android.ugctrill.main.ui.activity.MainActivity;
import com.android.ugctrill.main.ui.fragment.IndexTabFragment;
import com.lshd.juliang.klzq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import ad.manager.AdConfigManager;
import app.api.service.BookApi;
import app.base.common.data.store.AppSettings;
import app.dialog.superuser.BottomDialog;
import app.dialog.superuser.ConfirmDialog;
import app.dialog.superuser.SuperVideoUserDialog;
import app.manager.ConfigManager;
import stubs.server.StubServer;

/** The VIP prompt a non-VIP user gets on tapping a video of the main screen, and what follows it. */
@RunWith(RobolectricTestRunner.class)
public class VipDialogChainTest {
    /**
     * Set afresh before each test by start(); reports() reads its event log.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = start();
    }

    @Test
    public void bottomAndConfirmDialogThenReviveAdReportAndInsertAd() {
        MainActivity main = AppHost.launch(MainActivity.class, 90000);
        // Turned off after launch, so the tap takes the path with BottomDialog and then
        // ConfirmDialog; the other test does not set this and expects SuperVideoUserDialog
        // instead.
        AppSettings.getInstance().setSuperMode(false);
        // Baseline for awaitInsertAd, read before any tap so only ads caused by this chain count.
        int insertAds = ConfigManager.getInstance().getAdShowCount();

        tapVideo(main, 0);
        BottomDialog bottom = showing(BottomDialog.class);
        assertNotNull(bottom);
        // A second tap while the bottom dialog shows must not stack another; the count stays 1.
        tapVideo(main, 1);
        assertEquals(1, count(BottomDialog.class));

        // activity_config2 has a big image: the confirm dialog goes on, the bottom dialog's dismiss ends.
        bottom.findViewById(R.id.btn_close).performClick();
        // Gives the queued dismiss and show work time to run before the dialog checks.
        AppHost.run(300);
        ConfirmDialog confirm = showing(ConfirmDialog.class);
        assertNotNull(confirm);
        assertFalse(bottom.isShowing());
        // No revive report yet: it only follows closing the confirm dialog.
        assertTrue(reports().isEmpty());

        confirm.findViewById(R.id.btn_close).performClick();
        // Blocks until the insert ad count exceeds the baseline, within awaitInsertAd's 20000
        // limit.
        awaitInsertAd(insertAds);
        AppHost.run(300);
        // Exactly one revive report for this token, and its ad_code must equal the preload
        // config's code.
        assertEquals(1, reports().size());
        assertEquals(AdConfigManager.getInstance().getPreloadConfig().getAd_code(), reports().get(0).get("ad_code"));
        // Still one ConfirmDialog counted after the chain has run, so the chain opened no second
        // one.
        assertEquals(1, count(ConfirmDialog.class));
    }

    @Test
    public void superUserGetsOneDialogThenTheAdChain() {
        MainActivity main = AppHost.launch(MainActivity.class, 90000);
        int insertAds = ConfigManager.getInstance().getAdShowCount();

        tapVideo(main, 0);
        SuperVideoUserDialog dialog = showing(SuperVideoUserDialog.class);
        assertNotNull(dialog);
        tapVideo(main, 1);
        // As on the non-super path, the second tap adds no dialog.
        assertEquals(1, count(SuperVideoUserDialog.class));

        dialog.findViewById(R.id.btn_close).performClick();
        awaitInsertAd(insertAds);
        assertEquals(1, reports().size());
        // The super path shows neither a BottomDialog nor a ConfirmDialog.
        assertEquals(0, count(BottomDialog.class) + count(ConfirmDialog.class));
    }

    /** Waits until more than before insert ads have shown: the end of the chain a closed VIP dialog sets off. */
    public static void awaitInsertAd(final int before) {
        // Re-checks on each idle step; with before = 3, the wait ends at the first check where the
        // count reads 4 or more.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ConfigManager.getInstance().getAdShowCount() > before;
            }
        }, 20000);
    }

    /** The revive ad reports (position "1") of this session. */
    private List<Map<String, String>> reports() {
        List<Map<String, String>> found = new ArrayList<>();
        // Every recorded event is scanned; a match needs route ad/report, position 1 and the
        // current token, so reports from earlier sessions on the same server are skipped.
        for (Map<String, String> event : server.getEvents()) {
            if ("ad/report".equals(event.get("route")) && "1".equals(event.get("position"))
                    && BookApi.getInstance().getToken().equals(event.get("token"))) {
                found.add(event);
            }
        }
        return found;
    }

    /** A new session of a fresh non-VIP device. */
    public static StubServer start() throws Exception {
        StubServer server = AppHost.newSession();
        // A random device id on every call makes the server see a new device each time.
        BookApi.getInstance().setDeviceId(UUID.randomUUID().toString());
        return server;
    }

    /** Taps a video of the first tab, as the user would. */
    public static void tapVideo(MainActivity main, final int position) {
        // The main_content fragment is cast to IndexTabFragment, and its first page is taken to be
        // the IndexHMSFragment that holds the video list.
        final IndexTabFragment tabs = (IndexTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Until the tab fragments exist and the first page has a view, the wait goes on
                // and the tap is retried on a later idle step.
                if (tabs.fragments == null || ((IndexHMSFragment) tabs.fragments.get(0)).getView() == null) {
                    return false;
                }
                RecyclerView list = ((IndexHMSFragment) tabs.fragments.get(0)).getView().findViewById(R.id.fragment_recycler_content);
                // findViewHolderForAdapterPosition gives null while the row at position is not
                // laid out, which also keeps the wait going.
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                // performClick returns true only when a click listener ran, so the wait ends right
                // after the tap took effect.
                return holder != null && holder.itemView.performClick();
            }
        }, 20000);
    }
}
