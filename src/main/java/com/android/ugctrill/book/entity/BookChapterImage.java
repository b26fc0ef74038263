/*
 * Read-only row of chapter content for a multi-item list. Content rows carry an image path, sizes
 * as text and a jump address; ad rows carry an AdConfig.
 */
package com.android.ugctrill.book.entity;

import com.android.ugctrill.bytes.entity.AdConfig;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of a chapter: an image (type 1, sizes as text) or an ad slot (type 2, ad_config).
 */
public class BookChapterImage implements MultiItemEntity {
    private String img_path;
    private String width;
    private String height;
    private String jump_url;
    private AdConfig ad_config;
    /** 1 content, 2 ad; items from the server are content unless they say otherwise. */
    private int itemType = 1;

    public String getImg_path() {
        return img_path;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getJump_url() {
        return jump_url;
    }

    public AdConfig getAd_config() {
        return ad_config;
    }

    /**
     * Returns the type the data set, or 1 when it set none; there is no setter, so only the data
     * can make a row an ad row.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
