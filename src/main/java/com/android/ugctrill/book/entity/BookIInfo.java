/*
 * One row of a book list: either a book with id, title, cover, jump address and categories, or an
 * ad row whose AdConfig AdManager reads through the AdRow interface. AdManager stores the loaded
 * TT express ad or KS feed ad back on the row through the two setters, and the getters return it.
 */
package com.android.ugctrill.book.entity;

import com.android.ugctrill.bytes.entity.AdConfig;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.kwad.sdk.api.KsFeedAd;
import java.util.List;

import lib.app.core.ad.manager.AdManager;

/**
 * A book of a list (type 1) or an ad row (type 2). category may be null.
 */
public class BookIInfo implements MultiItemEntity, AdManager.AdRow {
    private String id;
    private String title;
    private String cover;
    private String jump_url;
    private List<BookCategoryInfo> category;
    /** 1 content, 2 ad; items from the server are content unless they say otherwise. */
    private int itemType = 1;
    /** The ad of an ad row. */
    private AdConfig ad_config;
    /** Loaded ad of an ad row (item type 2); never part of the JSON. */
    private transient TTNativeExpressAd ttNativeExpressAd;
    /**
     * Transient like the TT ad, so a row rebuilt from JSON comes back with no loaded ad.
     */
    private transient KsFeedAd ksFeedAd;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getJump_url() {
        return jump_url;
    }

    public List<BookCategoryInfo> getCategory() {
        return category;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    public KsFeedAd getKsFeedAd() {
        return ksFeedAd;
    }

    @Override
    public AdConfig getAd_config() {
        return ad_config;
    }

    @Override
    public void setTtNativeExpressAd(TTNativeExpressAd ttNativeExpressAd) {
        this.ttNativeExpressAd = ttNativeExpressAd;
    }

    @Override
    public void setKsFeedAd(KsFeedAd ksFeedAd) {
        this.ksFeedAd = ksFeedAd;
    }
}
