/*
 * One ad code kept as strings. Source, type and code have setters so code can build or adjust one,
 * while weight and delay are read-only text.
 */
package com.android.ugctrill.bytes.entity;

/**
 * One ad code: source ("1" TT, "3" GDT, "5" KS), type, code, weight (prob) and delay in seconds.
 */
public class AdConfig {
    private String ad_source;
    private String ad_type;
    private String ad_code;
    private String prob;
    private String delayed_second;

    public String getAd_source() {
        return ad_source;
    }

    public void setAd_source(String ad_source) {
        this.ad_source = ad_source;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getAd_code() {
        return ad_code;
    }

    public void setAd_code(String ad_code) {
        this.ad_code = ad_code;
    }

    public String getProb() {
        return prob;
    }

    /**
     * This is text, not a number, so it must be parsed before it can go to
     * DSpaceView.setDelayTime, which takes int seconds.
     */
    public String getDelayed_second() {
        return delayed_second;
    }
}
