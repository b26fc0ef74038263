/*
 * Holds the ad code configuration and picks one AdConfig per ad slot by a weighted random draw.
 * updateAdCodeConfig stores that configuration, draws a splash config and saves it, also
 * persisting it through AppConfigHelper, and then calls preloadAd, which preloads a reward config
 * drawn once into preloadConfig. The slot getters return a new empty AdConfig when nothing is
 * configured or nothing is drawn, but getRewardConfigExcluding returns null in that case. reset
 * clears preloadConfig and resets the three SDK managers.
 */
package ad.manager;

import android.text.TextUtils;

import app.util.AppConfigHelper;
import app.util.LogUtils;

import com.android.ugctrill.AppLication;
import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.main.entity.AdCodeConfig;

import java.util.List;

/**
 * 广告代码管理器
 */

public class AdConfigManager {

    public static AdConfigManager instance;

    /**
     * Set only by updateAdCodeConfig; while it is null, every slot getter returns an empty
     * default.
     */
    public AdCodeConfig adCodeConfig;
    public AdConfig splashConfig;
    /**
     * Cached by getPreloadConfig, so repeated preloads reuse the same draw until reset clears it.
     */
    public AdConfig preloadConfig;

    public static AdConfigManager getInstance() {
        if(instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    /**
     * 预加载广告
     */
    public void preloadAd() {
        // getPreloadConfig fills preloadConfig as a side effect, which is why the branches below
        // read the field directly.
        AdConfig adConfig = getPreloadConfig();
        if(adConfig != null) {
            // The source value picks the manager: "1" goes to AdSdkManager, "3" to
            // FullScreenAdManager and "5" to AdPreloadManager, and each call passes "9" and the
            // drawn ad code.
            if("1".equals(preloadConfig.getAd_source())) {
                String ttAppId = "";
                if(!TextUtils.isEmpty(ttAppId)) {
                    AdSdkManager.getInstance().preloadTtAd("9", preloadConfig.getAd_code(), "预缓存");
                }
            }else if("3".equals(preloadConfig.getAd_source())) {
                String gdtAppId = "";
                if(!TextUtils.isEmpty(gdtAppId)) {
                    FullScreenAdManager.getInstance().preloadGdtAd(AppLication.getInstance().getContext(), preloadConfig.getAd_code(), "预缓存", "9");
                }
            }else if("5".equals(preloadConfig.getAd_source())) {
                String ksAppId = "YOUR_KS_APP_ID";
                if(!TextUtils.isEmpty(ksAppId)) {
                    AdPreloadManager.getInstance().preloadKsAd(preloadConfig.getAd_code(), null, "9", true);
                }
            }
        }
    }

    /**
     * 默认配置，不返回空
     */
    public AdConfig getDefaultConfig() {
        return new AdConfig();
    }

    /**
     * 返回空的广告配置
     */
    public AdConfig getEmptyConfig() {
        return new AdConfig();
    }

    /**
     * 返回全屏视频广告
     */
    public AdConfig getFullScreenConfig() {
        // Starting from an empty config keeps the result non-null when adCodeConfig is missing or
        // when the draw selects nothing; the other slot getters follow the same pattern.
        AdConfig config = new AdConfig();
        if (adCodeConfig != null) {
            config = getWeightConfig(adCodeConfig.getAd_full(), config);
        }
        return config;
    }

    /**
     * 返回插屏广告
     */
    public AdConfig getInsertConfig() {
        AdConfig config = new AdConfig();
        if(adCodeConfig != null) {
            config = getWeightConfig(adCodeConfig.getAd_insert(), config);
        }
        return config;
    }

    /**
     * 返回第二激励广告
     */
    public AdConfig getRewardConfigExcluding(String typeCode, String code) {
        // Scans the reward list for type "4" or the full-screen list for type "5"; any other type,
        // no match or no adCodeConfig returns null.
        if(adCodeConfig != null) {
            List<AdConfig> list = null;
            if("4".equals(typeCode)) {
                list = adCodeConfig.getAd_reward();
            }else if("5".equals(typeCode)) {
                list = adCodeConfig.getAd_full();
            }
            if(list != null) {
                for (int i = 0; i < list.size(); i++) {
                    AdConfig config = list.get(i);
                    // code must be non-null because equals is called on it. Example: with list
                    // codes ["a","b"] and code "a", this returns a copy of "b".
                    if(!code.equals(config.getAd_code())) {
                        // The copy holds only source, type and code, so prob and other fields are
                        // left unset.
                        AdConfig mConfig = new AdConfig();
                        mConfig.setAd_source(config.getAd_source());
                        mConfig.setAd_type(config.getAd_type());
                        mConfig.setAd_code(config.getAd_code());
                        return mConfig;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 返回激励视频广告
     */
    public AdConfig getRewardConfig() {
        AdConfig config = new AdConfig();
        if (adCodeConfig != null) {
            config = getWeightConfig(adCodeConfig.getAd_reward(), config);
        }
        return config;
    }

    /**
     * 根据权重获取adConfig
     */
    public final AdConfig getWeightConfig(List<AdConfig> list, AdConfig returnConfig) {
        AdConfig weightConfig = null;
        try {
            // One uniform draw in [0, 1) is compared with a running sum of weights, so an entry's
            // chance is the part of the interval up to 1 that its weight covers.
            double draw = Math.random();
            if (list != null && list.size() > 0) {
                double probSum = 0;
                for (int i = 0; i < list.size(); i++) {
                    AdConfig config = list.get(i);
                    if (config != null) {
                        // A missing or unparsable prob counts as 1.0; that pushes the sum to at
                        // least 1, so such an entry is picked whenever it is reached.
                        double prob = 1.0;
                        try {
                            prob = Double.parseDouble(config.getProb());
                        }catch (NumberFormatException e) {
                            e.printStackTrace();
                        }catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        probSum += prob;
                        // Example: weights "0.3" and "0.5" give sums of 0.3 and 0.8, so a draw of
                        // 0.2 picks the first, 0.6 picks the second, and 0.9 picks neither and
                        // returns returnConfig. Null entries are skipped and add no weight.
                        if (draw <= probSum) {
                            weightConfig = config;
                            break;
                        }
                    }
                }
            }
        }catch (Throwable e) {
            // Any other failure while walking the list also falls back to returnConfig.
            e.printStackTrace();
            return returnConfig;
        }
        return weightConfig != null ? weightConfig : returnConfig;
    }

    public AdConfig getSplashConfig() {
        // Prefers the splash config saved by the last updateAdCodeConfig; otherwise a new one is
        // drawn from the splash list.
        AdConfig config = getCurrentSplashConfig();
        if (config == null) {
            config = getSplashCodeConfig();
        }
        String adSource;
        String adCode;
        if(config == null) {
            adSource = AppConfigHelper.getInstance().getString("splash_source");
            adCode = AppConfigHelper.getInstance().getString("splash_code");
        }else{
            adSource = config.getAd_source();
            adCode = config.getAd_code();
        }
        if((TextUtils.isEmpty(adSource) || TextUtils.isEmpty(adCode)) && config == null) {
            config = new AdConfig();
        }
        LogUtils.debug("AdCodeManager", "getShowSplashCode:adSource:" + adSource + ",adCode:" + adCode);
        return config;
    }

    public AdConfig getSplashCodeConfig() {
        AdConfig config = new AdConfig();
        if (adCodeConfig != null) {
            config = getWeightConfig(adCodeConfig.getAd_splash(), config);
        }
        return config;
    }

    public AdConfig getCurrentSplashConfig() {
        return splashConfig;
    }

    public AdConfig getStreamConfig() {
        AdConfig config = new AdConfig();
        if (adCodeConfig != null) {
            config = getWeightConfig(adCodeConfig.getAd_stream(), config);
        }
        return config;
    }

    public AdConfig getPreloadConfig() {
        // Draws only once; later calls return the cached draw, even when that draw is an empty
        // AdConfig.
        if(preloadConfig == null) {
            preloadConfig = getRewardConfig();
        }
        return preloadConfig;
    }

    public void reset() {
        // Clearing the cache makes the next preloadAd draw a new reward config.
        preloadConfig = null;
        AdSdkManager.getInstance().reset();
        FullScreenAdManager.getInstance().reset();
        AdPreloadManager.getInstance().reset();
    }

    /**
     * 设置广告代码
     */
    public void updateAdCodeConfig(AdCodeConfig config) {
        // adCodeConfig must be set first, because both the splash draw and preloadAd read it.
        adCodeConfig = config;
        saveSplashConfig(getSplashCodeConfig());
        preloadAd();
    }

    public final void saveSplashConfig(AdConfig config) {
        // The in-memory copy is replaced even by null, but only a non-null config overwrites the
        // persisted splash_source and splash_code keys.
        splashConfig = config;
        if(config != null) {
            AppConfigHelper.getInstance().putString("splash_source", config.getAd_source());
            AppConfigHelper.getInstance().putString("splash_code", config.getAd_code());
        }
    }

}
