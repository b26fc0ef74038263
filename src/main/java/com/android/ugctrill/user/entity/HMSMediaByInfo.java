package com.android.ugctrill.user.entity;

import com.android.ugctrill.bytes.entity.AdConfig;

public class HMSMediaByInfo {

    public String id;
    public String url;
    public String cover_url;
    public String title;

    public String num = "0";
    public String nickname;
    public String up = "0";
    public String up_num = "0";
    /**
     * Stays null unless set, so readers must check it before use.
     */
    public AdConfig copyright_ad_config;

    public AdConfig getCopyright_ad_config() {
        return copyright_ad_config;
    }

    public void setCopyright_ad_config(AdConfig copyright_ad_config) {
        this.copyright_ad_config = copyright_ad_config;
    }


    public String getUp_num() {
        return up_num;
    }

    public void setUp_num(String up_num) {
        this.up_num = up_num;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }


    /**
     * Leaves the field defaults in place, so num, up and up_num read "0" until something
     * overwrites them.
     */
    public HMSMediaByInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
