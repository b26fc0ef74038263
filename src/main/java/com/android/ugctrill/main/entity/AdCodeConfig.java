/*
 * Groups the ad codes of the app config by ad kind: splash, insert, reward, full-screen and
 * stream. No list has a default, so any getter can return null.
 */
package com.android.ugctrill.main.entity;

import com.android.ugctrill.bytes.entity.AdConfig;
import java.util.List;

/**
 * Ad codes per kind of ad; each list is drawn from by weight (AdConfig.prob).
 */
public class AdCodeConfig {
    private List<AdConfig> ad_splash;
    private List<AdConfig> ad_insert;
    private List<AdConfig> ad_reward;
    private List<AdConfig> ad_full;
    private List<AdConfig> ad_stream;

    public List<AdConfig> getAd_splash() {
        return ad_splash;
    }

    public List<AdConfig> getAd_insert() {
        return ad_insert;
    }

    public List<AdConfig> getAd_reward() {
        return ad_reward;
    }

    public List<AdConfig> getAd_full() {
        return ad_full;
    }

    public List<AdConfig> getAd_stream() {
        return ad_stream;
    }
}
