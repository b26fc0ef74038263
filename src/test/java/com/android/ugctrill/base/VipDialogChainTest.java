package com.android.ugctrill.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.hms.ui.fragment.IndexHMSFragment;
import com.android.ugctrill.main.ui.activity.MainActivity;
import com.android.ugctrill.main.ui.activity.StartActivity;
import com.android.ugctrill.main.ui.fragment.IndexTabFragment;
import com.lshd.juliang.klzq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = start();
    }

    @Test
    public void bottomAndConfirmDialogThenReviveAdReportAndInsertAd() {
        MainActivity main = launch().get();
        AppSettings.getInstance().setSuperMode(false);
        int insertAds = ConfigManager.getInstance().getAdScene();

        tapVideo(main, 0);
        BottomDialog bottom = showing(BottomDialog.class);
        assertNotNull(bottom);
        tapVideo(main, 1);
        assertEquals(1, count(BottomDialog.class));

        // activity_config2 has a big image: the confirm dialog goes on, the bottom dialog's dismiss ends.
        bottom.findViewById(R.id.btn_close).performClick();
        AppHost.run(300);
        ConfirmDialog confirm = showing(ConfirmDialog.class);
        assertNotNull(confirm);
        assertFalse(bottom.isShowing());
        assertTrue(reports().isEmpty());

        confirm.findViewById(R.id.btn_close).performClick();
        awaitInsertAd(insertAds);
        AppHost.run(300);
        assertEquals(1, reports().size());
        assertEquals(AdConfigManager.getInstance().getPreloadConfig().getAd_code(), reports().get(0).get("ad_code"));
        assertEquals(1, count(ConfirmDialog.class));
    }

    @Test
    public void superUserGetsOneDialogThenTheAdChain() {
        MainActivity main = launch().get();
        int insertAds = ConfigManager.getInstance().getAdScene();

        tapVideo(main, 0);
        SuperVideoUserDialog dialog = showing(SuperVideoUserDialog.class);
        assertNotNull(dialog);
        tapVideo(main, 1);
        assertEquals(1, count(SuperVideoUserDialog.class));

        dialog.findViewById(R.id.btn_close).performClick();
        awaitInsertAd(insertAds);
        assertEquals(1, reports().size());
        assertEquals(0, count(BottomDialog.class) + count(ConfirmDialog.class));
    }

    private void awaitInsertAd(final int before) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ConfigManager.getInstance().getAdScene() > before;
            }
        });
    }

    /** The revive ad reports (position "1") of this session. */
    private List<Map<String, String>> reports() {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> event : server.getEvents()) {
            if ("ad/report".equals(event.get("route")) && "1".equals(event.get("position"))
                    && BookApi.getInstance().getToken().equals(event.get("token"))) {
                found.add(event);
            }
        }
        return found;
    }

    /** The server, a fresh non-VIP device and no VIP dialog marked showing. */
    public static StubServer start() throws Exception {
        StubServer server = AppHost.server();
        BookApi.getInstance().logout();
        BookApi.getInstance().setDeviceId(UUID.randomUUID().toString());
        ConfigManager.getInstance().setDialogShowing(false);
        ConfigManager.getInstance().setBookDialogShowing(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return server;
    }

    /** Starts the launcher activity and follows it to the main screen, the clock moving meanwhile. */
    public static ActivityController<MainActivity> launch() {
        Robolectric.buildActivity(StartActivity.class).setup();
        final Intent[] next = new Intent[1];
        until(new Callable<Boolean>() {
            public Boolean call() {
                return (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
            }
        });
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }

    /** Taps a video of the first tab, as the user would. */
    public static void tapVideo(MainActivity main, final int position) {
        final IndexTabFragment tabs = (IndexTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        until(new Callable<Boolean>() {
            public Boolean call() {
                if (tabs.fragments == null || ((IndexHMSFragment) tabs.fragments.get(0)).getView() == null) {
                    return false;
                }
                RecyclerView list = ((IndexHMSFragment) tabs.fragments.get(0)).getView().findViewById(R.id.fragment_recycler_content);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                return holder != null && holder.itemView.performClick();
            }
        });
    }

    /** The last dialog of cls shown that still shows. */
    public static <T extends Dialog> T showing(Class<T> cls) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (cls.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return cls.cast(dialogs.get(i));
            }
        }
        return null;
    }

    public static int count(Class<? extends Dialog> cls) {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            n += cls.isInstance(dialog) ? 1 : 0;
        }
        return n;
    }

    /** Runs the main looper, its clock moving, until the condition holds. */
    public static void until(final Callable<Boolean> condition) {
        AppHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return condition.call();
            }
        }, 20000);
    }
}
