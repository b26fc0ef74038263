package com.android.ugctrill.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.ugctrill.AppHost;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lshd.juliang.klzq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import ad.manager.AdConfigManager;
import ad.manager.AdSdkManager;
import ad.manager.FullScreenAdManager;
import stubs.server.StubServer;

/**
 * The splash ad of StartActivity by the config's source, its error retry, and the hot-start
 * splash of StartAdActivity when the app comes back to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private StubServer server;
    private String splashCodes;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AdConfigManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        if (splashCodes != null) {
            server.setAdCodes("ad_splash", splashCodes);
        }
    }

    private void useSplash(String source, String code) {
        String old = server.setAdCodes("ad_splash", "[{\"ad_source\":\"" + source
                + "\",\"ad_type\":\"1\",\"ad_code\":\"" + code + "\",\"prob\":\"1\"}]");
        if (splashCodes == null) {
            splashCodes = old;
        }
    }

    /** Waits for cond while the clock moves on, so the splash timers run. */
    static void until(final Callable<Boolean> cond) {
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return cond.call();
            }
        }, 30000);
    }

    static Intent nextStarted(final Class<?> cls) {
        final Intent[] next = new Intent[1];
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The launch up to MainActivity, whose start stops and destroys the finished StartActivity as on Android. */
    public static ActivityController<MainActivity> launchMain() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        Intent intent = nextStarted(MainActivity.class);
        assertTrue(start.get().isFinishing());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent);
        main.create().start().postCreate(null).resume();
        start.pause().stop().destroy();
        return main.visible();
    }

    /** Waits for the event of status (the data JSON) of code to reach the server. */
    private JsonObject event(final String status, final String code) {
        final JsonObject[] found = new JsonObject[1];
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Map<String, String> e : server.getEvents()) {
                    JsonObject data = new Gson().fromJson(e.get("data"), JsonObject.class);
                    if (data != null && status.equals(data.get("ad_status").getAsString())
                            && code.equals(data.get("ad_code").getAsString())) {
                        found[0] = data;
                    }
                }
                return found[0] != null;
            }
        }, 10000);
        return found[0];
    }

    @Test
    public void eachSourceShowsItsSplashThenMainOpens() {
        for (String[] splash : new String[][]{{"1", "each_tt"}, {"3", "each_gdt"}, {"5", "5000011"}}) {
            useSplash(splash[0], splash[1]);
            launchMain();
            assertEquals(splash[0], event("3", splash[1]).get("ad_source").getAsString());
        }
    }

    @Test
    public void error4011Or102006AsksAgainWithTheEmptyConfig() {
        useSplash("3", "splash_gdt");
        for (Object[] error : new Object[][]{{4011, "no ad"}, {5004, "error 102006"}}) {
            ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
            final StartActivity start = controller.get();
            AppHost.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return FullScreenAdManager.getInstance().callback == start;
                }
            }, 20000);
            start.onAdError((Integer) error[0], (String) error[1]);
            // A second request, through AdSdkManager; the empty config's failure ends the ad step.
            assertSame(start, AdSdkManager.getInstance().callback);
            assertFalse(start.isFinishing());
            nextStarted(MainActivity.class);
            assertTrue(start.isFinishing());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void hotStartShowsTheSplashLoadedInTheBackground() {
        useSplash("1", "splash_tt");
        ActivityController<MainActivity> main = launchMain();
        main.pause().stop();
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdSdkManager.getInstance().getSplashAd() != null;
            }
        }, 10000);
        TTSplashAd kept = AdSdkManager.getInstance().getSplashAd();
        main.restart().resume();
        ActivityController<StartAdActivity> hotStart = Robolectric.buildActivity(StartAdActivity.class, nextStarted(StartAdActivity.class)).setup();
        final StartAdActivity hot = hotStart.get();
        assertSame(kept.getSplashView(), ((ViewGroup) hot.findViewById(R.id.start_ad_group)).getChildAt(0));
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hot.isFinishing();
            }
        });
        hotStart.pause().stop().destroy();

        // A splash config that picks no source: the hot-start screen goes at once.
        AdConfigManager.getInstance().adCodeConfig.getAd_splash().clear();
        main.pause().stop();
        main.restart().resume();
        StartAdActivity none = Robolectric.buildActivity(StartAdActivity.class, nextStarted(StartAdActivity.class)).setup().get();
        assertTrue(none.isFinishing());
    }
}
