/*
 * Tracks whether the hot-start splash is on screen and, on each move to the background, asks the
 * manager of the configured ad source to load the next splash with no container and no callback,
 * so the ad is only fetched and kept. StartAdActivity's start and stop must bracket the splash,
 * because while running is true onBackground does nothing, so leaving for an ad's page starts no
 * second load.
 */
package ad.manager;

import com.android.ugctrill.AppLication;
import com.android.ugctrill.bytes.entity.AdConfig;

/**
 * The hot-start splash session: StartAdActivity marks it with start and stop, and when the app
 * goes to the background the next splash is loaded ahead, so StartAdActivity can show it at once.
 */
public class AdSessionHelper {

    /**
     * Created lazily by the double-checked getInstance; volatile so a thread that sees it non-null
     * also sees the finished object.
     */
    public static volatile AdSessionHelper instance;

    /**
     * True while StartAdActivity shows the hot-start splash.
     */
    public boolean running;

    public static AdSessionHelper getInstance() {
        if (instance == null) {
            synchronized (AdSessionHelper.class) {
                if (instance == null) {
                    instance = new AdSessionHelper();
                }
            }
        }
        return instance;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    /**
     * The app went to the background: unless the hot-start splash is running (left for its ad's
     * page), the splash of the config's source is loaded and kept by its manager.
     */
    public void onBackground() {
        if (running) {
            return;
        }
        // The config is read on every call, so a change takes effect on the next background; a
        // source other than "1", "3" or "5" loads nothing.
        AdConfig config = AdConfigManager.getInstance().getSplashCodeConfig();
        String code = config.getAd_code();
        if ("1".equals(config.getAd_source())) {
            AdSdkManager.getInstance().loadSplashAd("10", code, null, null);
        } else if ("3".equals(config.getAd_source())) {
            FullScreenAdManager.getInstance().loadSplashAd("10", AppLication.getInstance().getContext(), code, null, null);
        } else if ("5".equals(config.getAd_source())) {
            AdPreloadManager.getInstance().loadSplashAd("开屏", code, null, null);
        }
    }
}
