/*
 * Drives the app's ad managers end to end against the stub server after a real launch of the main
 * screen. setUp opens a new logged-out session, resets AdConfigManager and follows the start-up
 * activities to MainActivity, so each test reads the ad config loaded during its own launch. The
 * show helper turns AdLoader's asynchronous callback into a return value by polling the main
 * looper. The event helper polls the server's recorded uploads for one ad event. Both fail with an
 * AssertionError if nothing arrives within 10 s.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.android.ugctrill.AppHost;
import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.bytes.view.widget.DSpaceView;
import com.android.ugctrill.main.ui.activity.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import ad.callback.ActionCallback;
import app.api.service.BookApi;
import app.manager.ConfigManager;
import stubs.server.StubServer;

/**
 * The ad managers on the main screen as the app starts it: reward videos (AdLoader), insert ads
 * (AdDisplayer), the video list's ad row, and the ad events AdReporter uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {

    private StubServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.newSession();
        // Reset before the launch, so the configs read by the tests below come from this launch.
        AdConfigManager.getInstance().reset();
        main = AppHost.launch(MainActivity.class, 90000);
    }

    /**
     * Only source, type and code are set; every other field keeps AdConfig's default.
     */
    static AdConfig config(String source, String type, String code) {
        AdConfig config = new AdConfig();
        config.setAd_source(source);
        config.setAd_type(type);
        config.setAd_code(code);
        return config;
    }

    static Boolean show(AdConfig config) {
        // A one-element array lets the anonymous callback pass its result out; null means no
        // answer has come yet.
        final Boolean[] result = new Boolean[1];
        // The "2" passed here is what the uploaded event reports as ad_position, as
        // adEventArrivesAtTheServerWithItsFields checks.
        AdLoader.getInstance().showAd(config, "获得体力", "2", "3", new ActionCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                result[0] = isSuccess;
            }
        });
        // idleUntil throws once 10 s pass with no callback, so the value returned below is never
        // null.
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        }, 10000);
        return result[0];
    }

    @Test
    public void rewardIsTrueOnlyOnceVerified() {
        // Every reward code the server configured must play through to a verified reward; the code
        // is the assertion message, so a failure names the code.
        for (AdConfig config : AdConfigManager.getInstance().adCodeConfig.getAd_reward()) {
            assertEquals(config.getAd_code(), true, show(config));
        }
        // A config built here, not served, must also verify.
        assertEquals(true, show(config("1", "5", "full_tt")));
        // A failed load takes another code of the type once; without a code there is none.
        assertEquals(true, show(config("5", "4", "bad")));
        assertEquals(false, show(config("1", "4", null)));
        assertEquals(false, show(config("9", "4", "reward_tt")));
        // A video closed without a verified reward.
        final Boolean[] result = new Boolean[1];
        // VideoTask is an inner class and needs an AdLoader instance, hence getInstance().new; its
        // callbacks are then driven directly, without loading any ad.
        AdLoader.VideoTask task = AdLoader.getInstance().new VideoTask(config("1", "4", "reward_tt"), "获得体力", "2", 3, new ActionCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                result[0] = isSuccess;
            }
        }, false);
        // Reports an unverified reward and then closes; the callback runs inside onClose, so
        // result is read without idling the looper.
        task.onRewardVerify(false, 0, "获得体力");
        task.onClose();
        assertEquals(false, result[0]);
    }

    /** Waits for the ad event of code and status to reach the server; its params, data parsed. */
    public static Map<String, Object> event(final StubServer server, final String code, final String status) {
        // Java cannot create generic arrays, so a raw Map array holds the match.
        final Map<String, Object>[] found = new Map[1];
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every poll rescans all recorded events without breaking, so the last matching
                // event wins.
                for (Map<String, String> event : server.getEvents()) {
                    // Events whose data does not parse to a JSON object give null here and are
                    // skipped.
                    JsonObject data = new Gson().fromJson(event.get("data"), JsonObject.class);
                    if (data != null && code.equals(data.get("ad_code").getAsString())
                            && status.equals(data.get("ad_status").getAsString())) {
                        // Copied into a new map so that "data" can be replaced by the parsed
                        // JsonObject without changing the server's record.
                        found[0] = new java.util.HashMap<String, Object>(event);
                        found[0].put("data", data);
                    }
                }
                return found[0] != null;
            }
        }, 10000);
        return found[0];
    }

    @Test
    public void adEventArrivesAtTheServerWithItsFields() {
        // The show result itself is not checked; only the uploaded event with status "2" is.
        show(config("5", "4", "event_test"));
        Map<String, Object> event = event(server, "event_test", "2");
        JsonObject data = (JsonObject) event.get("data");
        assertEquals("ad/event", event.get("route"));
        assertNotNull(event.get("timestamp"));
        assertEquals("5", data.get("ad_source").getAsString());
        assertEquals("2", data.get("ad_position").getAsString());
        assertEquals("4", data.get("ad_type").getAsString());
        assertEquals("-1", data.get("error_code").getAsString());
        assertEquals("empty position id", data.get("event").getAsString());
        assertEquals(BookApi.getInstance().getUserId(), data.get("userid").getAsString());
        assertEquals(BookApi.getInstance().getDeviceId(), data.get("device_id").getAsString());
        assertEquals("app_group", data.get("site_id").getAsString());
    }

    @Test
    public void insertAdShowsOnTheActivityUnlessCancelled() {
        AdConfig insert = AdConfigManager.getInstance().getInsertConfig();
        int shown = ConfigManager.getInstance().getAdShowCount();
        // The first call is cancelled before the looper runs, so 300 ms later the count of shown
        // insert ads must be unchanged.
        AdDisplayer.getInstance().showAd(shown, insert, main, "8");
        AdDisplayer.getInstance().cancel();
        AppHost.run(300);
        assertEquals(shown, ConfigManager.getInstance().getAdShowCount());
        // Not cancelled this time, the same call raises the count by one and leaves a dialog
        // showing.
        AdDisplayer.getInstance().showAd(shown, insert, main, "8");
        AppHost.run(300);
        assertEquals(shown + 1, ConfigManager.getInstance().getAdShowCount());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals(true, ad.isShowing());
        // Waits until the server has the insert code's event with status "3" before dismissing the
        // dialog.
        event(server, insert.getAd_code(), "3");
        AdDisplayer.getInstance().dismissAd();
        assertEquals(false, ad.isShowing());
    }

    @Test
    public void videoListAdRowLoadsItsAdIntoItsSlot() {
        final DSpaceView[] slot = new DSpaceView[1];
        // Polls the whole window until a shown DSpaceView holds exactly one child, the loaded ad
        // view.
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                slot[0] = find(main.getWindow().getDecorView());
                return slot[0] != null && slot[0].getChildCount() == 1;
            }
        }, 10000);
        assertEquals("1", slot[0].adSource);
    }

    static DSpaceView find(View view) {
        // isShown needs the view and all its ancestors to be visible, so rows that are hidden are
        // passed over.
        if (view instanceof DSpaceView && view.isShown()) {
            return (DSpaceView) view;
        }
        // The search is depth-first in child order; the instanceof test in the loop condition
        // makes a leaf view loop zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DSpaceView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
