/*
 * Carries two string fields, click_ad and up, with a no-argument constructor and plain getters and
 * setters.
 */
package com.android.ugctrill.user.entity;

public class HMSApiResult {

    public String click_ad;
    public String up;


    public String getClick_ad() {
        return click_ad;
    }

    public void setClick_ad(String click_ad) {
        this.click_ad = click_ad;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public HMSApiResult() {
    }

}
