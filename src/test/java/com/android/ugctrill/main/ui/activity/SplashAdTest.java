/*
 * Tests the splash ad flow against the stub server. useSplash rewrites the ad_splash codes to a
 * single source with probability 1, saving the first original value so tearDown can restore it.
 * One test launches the app per source and checks the source reported in the event for that code.
 * Another feeds StartActivity two errors and expects a second request through AdSdkManager before
 * MainActivity opens. The last sends MainActivity to the background so StartAdActivity shows the
 * splash loaded meanwhile.
 */
package com.android.ugctrill.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.android.ugctrill.AppHost;
import com.bytedance.sdk.openadsdk.TTSplashAd;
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

import java.util.concurrent.Callable;

import ad.manager.AdConfigManager;
import ad.manager.AdManagersTest;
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
    /**
     * The ad_splash codes as they were before this test's first useSplash; null means nothing to
     * restore.
     */
    private String splashCodes;

    @Before
    public void setUp() throws Exception {
        server = AppHost.newSession();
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
        // Only the first call saves the value, so later calls in the same test cannot overwrite
        // the original with a test config.
        if (splashCodes == null) {
            splashCodes = old;
        }
    }

    /**
     * Polls up to 90000 for the next started activity and asserts it is cls.
     * getNextStartedActivity removes the intent it returns, so each intent is seen once.
     */
    static Intent nextStarted(final Class<?> cls) {
        final Intent[] next = new Intent[1];
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        }, 90000);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void eachSourceShowsItsSplashThenMainOpens() {
        // Each pair is a source and the code it is configured with; the check reads the source
        // back from the event recorded for that code.
        for (String[] splash : new String[][]{{"1", "each_tt"}, {"3", "each_gdt"}, {"5", "5000011"}}) {
            useSplash(splash[0], splash[1]);
            AppHost.launch(MainActivity.class, 90000);
            assertEquals(splash[0], ((JsonObject) AdManagersTest.event(server, splash[1], "3").get("data")).get("ad_source").getAsString());
        }
    }

    @Test
    public void error4011Or102006AsksAgainWithTheEmptyConfig() {
        useSplash("3", "splash_gdt");
        for (Object[] error : new Object[][]{{4011, "no ad"}, {5004, "error 102006"}}) {
            // A new StartActivity for each error case, destroyed at the end of the round so the
            // next round starts clean.
            ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
            final StartActivity start = controller.get();
            AppHost.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Waits until the full-screen manager holds this activity as its callback, so
                    // the first request is pending before the error is injected.
                    return FullScreenAdManager.getInstance().callback == start;
                }
            }, 20000);
            // The error is fed straight to the activity's callback method.
            start.onAdError((Integer) error[0], (String) error[1]);
            // A second request, through AdSdkManager; the empty config's failure ends the ad step.
            assertSame(start, AdSdkManager.getInstance().callback);
            assertFalse(start.isFinishing());
            // MainActivity opens only after the second request fails, and only then does
            // StartActivity finish.
            nextStarted(MainActivity.class);
            assertTrue(start.isFinishing());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void hotStartShowsTheSplashLoadedInTheBackground() {
        useSplash("1", "splash_tt");
        // The launched MainActivity is wrapped in a controller so its lifecycle can be driven.
        ActivityController<MainActivity> main = AppHost.controller(AppHost.launch(MainActivity.class, 90000));
        // Going to the background lets a splash ad load, which the wait below detects.
        main.pause().stop();
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdSdkManager.getInstance().getSplashAd() != null;
            }
        }, 10000);
        // kept is compared later to show that the hot-start screen reuses this loaded ad.
        TTSplashAd kept = AdSdkManager.getInstance().getSplashAd();
        main.restart().resume();
        // Robolectric only records the started intent, so the test builds StartAdActivity from it.
        ActivityController<StartAdActivity> hotStart = Robolectric.buildActivity(StartAdActivity.class, nextStarted(StartAdActivity.class)).setup();
        final StartAdActivity hot = hotStart.get();
        // The kept splash view must be the first child of start_ad_group.
        assertSame(kept.getSplashView(), ((ViewGroup) hot.findViewById(R.id.start_ad_group)).getChildAt(0));
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hot.isFinishing();
            }
        }, 90000);
        hotStart.pause().stop().destroy();

        // A splash config that picks no source: the hot-start screen goes at once.
        AdConfigManager.getInstance().adCodeConfig.getAd_splash().clear();
        main.pause().stop();
        // A second background and foreground cycle sets off another hot start.
        main.restart().resume();
        StartAdActivity none = Robolectric.buildActivity(StartAdActivity.class, nextStarted(StartAdActivity.class)).setup().get();
        assertTrue(none.isFinishing());
    }
}
