/*
 * Checks AdConfigManager's fallbacks on a fresh instance: JSON is parsed into its adCodeConfig
 * field, and text flattens an AdConfig to source/type/code/prob.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.main.entity.AdCodeConfig;
import com.google.gson.Gson;

import org.junit.Test;

/**
 * The second reward config (getRewardConfigExcluding), and each type's getter: its own list, else
 * the blank config (the weighted pick itself is AdConfigManagerTest's).
 */
public class AdConfigFallbackTest {

    static AdCodeConfig codes(String json) {
        // Lets the JSON be written with single quotes; every ' becomes ", so values must not
        // contain one.
        return new Gson().fromJson(json.replace('\'', '"'), AdCodeConfig.class);
    }

    static String text(AdConfig config) {
        return config == null ? null : config.getAd_source() + "/" + config.getAd_type() + "/" + config.getAd_code() + "/" + config.getProb();
    }

    @Test
    public void rewardConfigExcludingTakesTheFirstOtherCodeOfItsList() {
        AdConfigManager manager = new AdConfigManager();
        // Before any config is set there is nothing to pick, so the answer is null.
        assertNull(manager.getRewardConfigExcluding("4", "a"));
        manager.adCodeConfig = codes("{'ad_reward': [{'ad_source': '1', 'ad_type': '4', 'ad_code': 'a', 'prob': '0.7'},"
                + " {'ad_source': '5', 'ad_type': '4', 'ad_code': 'b', 'prob': '0.3'}],"
                + " 'ad_full': [{'ad_source': '3', 'ad_type': '5', 'ad_code': 'c', 'prob': '1'}]}");
        // Type "4" reads ad_reward and skips code a, giving b; every expected text ends in null,
        // so the returned configs carry no prob.
        assertEquals("5/4/b/null", text(manager.getRewardConfigExcluding("4", "a")));
        assertEquals("1/4/a/null", text(manager.getRewardConfigExcluding("4", "b")));
        // Type "5" reads ad_full instead.
        assertEquals("3/5/c/null", text(manager.getRewardConfigExcluding("5", "a")));
        // c is the only entry of ad_full, so excluding it leaves none.
        assertNull(manager.getRewardConfigExcluding("5", "c"));
        assertNull(manager.getRewardConfigExcluding("2", "x"));
    }

    @Test
    public void eachTypeGetterPicksFromItsOwnListElseABlankConfig() {
        AdConfigManager manager = new AdConfigManager();
        // The first pass runs with no config, the second after codes(...) is set at the end of the
        // first.
        for (int loaded = 0; loaded < 2; loaded++) {
            assertEquals(loaded == 0 ? null : "s", manager.getSplashCodeConfig().getAd_code());
            assertEquals(loaded == 0 ? null : "i", manager.getInsertConfig().getAd_code());
            assertEquals(loaded == 0 ? null : "r", manager.getRewardConfig().getAd_code());
            // Full-screen and stream stay blank both times: ad_full is empty and no stream list is
            // given, yet the getters return a config, not null.
            assertEquals("null/null/null/null", text(manager.getFullScreenConfig()));
            assertEquals("null/null/null/null", text(manager.getStreamConfig()));
            manager.adCodeConfig = codes("{'ad_splash': [{'ad_code': 's', 'prob': '1'}], 'ad_insert': [{'ad_code': 'i', 'prob': '1'}],"
                    + " 'ad_reward': [{'ad_code': 'r', 'prob': '1'}], 'ad_full': []}");
        }
    }
}
