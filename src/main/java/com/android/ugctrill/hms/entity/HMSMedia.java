/*
 * Holds one entry of a video list as the server sends it, with every field kept as text. Only url
 * and up can change after the entry is built. getItemType lets a multi-item adapter pick a row
 * layout for each entry, and ad_config is read only for ad rows.
 */
package com.android.ugctrill.hms.entity;

import com.android.ugctrill.bytes.entity.AdConfig;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A video of a media list (type 1) or an ad row (type 2). up is "1" when liked; url is filled by
 * the media info.
 */
public class HMSMedia implements MultiItemEntity {
    private String id;
    private String title;
    private String cover_url;
    private String url;
    private String num;
    private String up;
    private String up_num;
    private String userid;
    private String nickname;
    private String avatar;
    /** 1 content, 2 ad; items from the server are content unless they say otherwise. */
    private int itemType = 1;
    /** The ad an ad row (type 2) shows. */
    private AdConfig ad_config;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNum() {
        return num;
    }

    public String getUp() {
        return up;
    }

    /**
     * Lets the like state flip in place after a like or unlike, with no refetch of the entry;
     * up_num is not changed with it.
     */
    public void setUp(String up) {
        this.up = up;
    }

    public String getUp_num() {
        return up_num;
    }

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public AdConfig getAd_config() {
        return ad_config;
    }
}
