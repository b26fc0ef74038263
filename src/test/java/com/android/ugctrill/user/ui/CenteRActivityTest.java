/*
 * Opens the user center from the main screen's entry against a fresh stub session, then checks
 * what it shows and what its rows do. open() waits for both server-dependent values, the money and
 * the cache size, before any assertion, because they arrive asynchronously. The tests then drive
 * the screen through clicks, toasts, started intents and UserScreens.pull.
 */
package com.android.ugctrill.user.ui;

import static com.android.ugctrill.user.ui.UserScreens.more;
import static com.android.ugctrill.user.ui.UserScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.ugctrill.AppHost;
import com.lshd.juliang.klzq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.api.service.BookApi;
import app.dialog.superuser.LoadingDialog;
import app.manager.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class CenteRActivityTest {

    /** Opens the user center from the main screen's entry and waits for the server's user and the cache size. */
    private static CenteRActivity open() throws Exception {
        // launch() starts a new session and the main screen, and follow then waits up to 10 s for
        // the center to start.
        UserScreens.launch().findViewById(R.id.main_btn_center).performClick();
        final CenteRActivity center = AppHost.follow(CenteRActivity.class, 10000);
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: the money text "8.80" from the session's user, and a cache row
                // whose value ends in "M".
                return "8.80".equals(text(center, R.id.user_money_num)) && more(center, R.id.user_tab_cache).endsWith("M");
            }
        }, 10000);
        return center;
    }

    @Test
    public void userCenterShowsTheUserItsRowsAndAds() throws Exception {
        // Counted before opening, so the assertion below sees only the ads the center itself
        // shows.
        int adsShown = ConfigManager.getInstance().getAdShowCount();
        final CenteRActivity center = open();
        String id = BookApi.getInstance().getUserId();
        assertEquals("游客" + id, text(center, R.id.user_tv_nickname));
        assertEquals("ID:" + id, text(center, R.id.user_tv_id));
        // mine_enter is "1" by default: the config's insert ad showed over the screen.
        assertEquals(adsShown + 1, ConfigManager.getInstance().getAdShowCount());
        // The stream ad fills its slot after the config's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(center.adView.getChildCount() > 0);

        center.findViewById(R.id.user_tab_version).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        center.findViewById(R.id.user_tab_service).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, service.getAction());
        // The service address is the server's base URL plus "service", so it follows whatever
        // server.url the session uses.
        assertEquals(AppHost.server().getUrl() + "service", service.getDataString());

        UserScreens.pull(center.refreshLayout);
        // The loading dialog appears at once on the pull, before either answer comes back.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both answers are in: the cache size also stops the spinner, the user info closes the dialog.
                return !center.refreshLayout.isRefreshing() && !ShadowDialog.getLatestDialog().isShowing();
            }
        }, 10000);
    }

    @Test
    public void clearingTheCacheShowsItsNewSize() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Writes exactly 1024 * 1024 bytes under cache/pages. The row shows this as "1.0M",
        // megabytes to one decimal place.
        new File(cache, "pages").mkdirs();
        RandomAccessFile file = new RandomAccessFile(new File(cache, "pages/1.bin"), "rw");
        file.setLength(1024 * 1024);
        file.close();
        final CenteRActivity center = open();
        assertEquals("1.0M", more(center, R.id.user_tab_cache));

        center.findViewById(R.id.user_tab_cache).performClick();
        // The toast comes at the click, but the size row updates later, so the test waits for
        // "0.0M".
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0.0M".equals(more(center, R.id.user_tab_cache));
            }
        }, 10000);
        assertFalse(new File(cache, "pages/1.bin").exists());
    }
}
