/*
 * Checks getWeightConfig by drawing 2000 times through draw, which counts picks by ad code and
 * counts the fallback by identity. It takes the manager from AdConfigManager.getInstance() and
 * sets its adCodeConfig to null at the end.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.ugctrill.bytes.entity.AdConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The weighted pick of an ad code from the config's list.
 */
public class AdConfigManagerTest {

    private final AdConfigManager manager = AdConfigManager.getInstance();
    private final AdConfig fallback = new AdConfig();

    @Test
    public void weightedPickFollowsProbsCountsAMissingProbAsOneAndFallsBack() {
        // Weights 0.2 and 0.8 expect a about 400 times; the check allows 281 to 519.
        Map<String, Integer> counts = draw("[{ad_code:'a',prob:'0.2'},{ad_code:'b',prob:'0.8'}]");
        assertEquals(2000, counts.get("a") + counts.get("b"));
        assertTrue(counts.toString(), counts.get("a") > 280 && counts.get("a") < 520);

        // A missing prob weighs 1.0, so that entry wins whenever it is reached.
        assertEquals("{b=2000}", draw("[{ad_code:'a',prob:'0'},{ad_code:'b'},{ad_code:'c',prob:'1'}]").toString());

        // Weights under 1 leave the rest of the draws to the fallback.
        counts = draw("[{ad_code:'a',prob:'0.3'}]");
        // A lone 0.3 expects about 600 picks of a; every other draw falls back.
        assertTrue(counts.toString(), counts.get("a") > 450 && counts.get("a") < 750);
        assertEquals(2000 - counts.get("a"), (int) counts.get("fallback"));
        // A null or empty list returns the fallback object itself, not a copy.
        assertSame(fallback, manager.getWeightConfig(null, fallback));
        assertSame(fallback, manager.getWeightConfig(Collections.<AdConfig>emptyList(), fallback));

        manager.adCodeConfig = null;
        // With no config loaded, getInsertConfig still returns a config, but one with no code.
        assertNotNull(manager.getInsertConfig());
        assertNull(manager.getInsertConfig().getAd_code());
    }

    private Map<String, Integer> draw(String json) {
        List<AdConfig> list = new Gson().fromJson(json, new TypeToken<List<AdConfig>>() {}.getType());
        Map<String, Integer> counts = new HashMap<>();
        for (int i = 0; i < 2000; i++) {
            AdConfig pick = manager.getWeightConfig(list, fallback);
            // Compared with == against the fallback field, so a list entry equal in content still
            // counts under its code.
            String key = pick == fallback ? "fallback" : pick.getAd_code();
            counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
        }
        return counts;
    }
}
