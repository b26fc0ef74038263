/*
 * Holds an anchor's public profile as text fields with no defaults, so any getter may return null;
 * sex is a code compared as text, not a number.
 */
package com.android.ugctrill.user.entity;

/**
 * Public info of an anchor (a video author). sex "0" is male.
 */
public class HMSAnchorInfo {
    private String userid;
    private String nickname;
    private String signature;
    private String sex;
    private String position;

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public String getSex() {
        return sex;
    }

    public String getPosition() {
        return position;
    }
}
