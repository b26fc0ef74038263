/*
 * Holds the site and soft ids as text; neither has a default, so either getter may return null.
 */
package com.android.ugctrill.main.entity;

/**
 * The channel of this build.
 */
public class ApkConfig {
    private String site_id;
    private String soft_id;

    public String getSite_id() {
        return site_id;
    }

    public String getSoft_id() {
        return soft_id;
    }
}
