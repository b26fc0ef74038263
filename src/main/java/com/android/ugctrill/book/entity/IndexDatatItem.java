/*
 * One row of the book index: either a titled column of BookIInfo books with its data type and more
 * flag, or an ad row. Like BookIInfo it is an AdManager.AdRow, so AdManager reads ad_config and
 * stores the loaded TT express ad or KS feed ad back through the setters.
 */
package com.android.ugctrill.book.entity;

import com.android.ugctrill.bytes.entity.AdConfig;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.kwad.sdk.api.KsFeedAd;
import java.util.List;

import lib.app.core.ad.manager.AdManager;

/**
 * A column of the book index (type 1) or an ad row (type 2); data_type pages its full list,
 * is_more "1" shows "more".
 */
public class IndexDatatItem implements MultiItemEntity, AdManager.AdRow {
    private String data_title;
    private String data_type;
    private String is_more;
    private List<BookIInfo> books;
    /** 1 content, 2 ad; items from the server are content unless they say otherwise. */
    private int itemType = 1;
    /** The ad of an ad row. */
    private AdConfig ad_config;
    /** Loaded ad of an ad row (item type 2); never part of the JSON. */
    private transient TTNativeExpressAd ttNativeExpressAd;
    /**
     * Both loaded ads are transient, so a row rebuilt from JSON comes back with neither.
     */
    private transient KsFeedAd ksFeedAd;

    public String getData_title() {
        return data_title;
    }

    public String getData_type() {
        return data_type;
    }

    public String getIs_more() {
        return is_more;
    }

    public List<BookIInfo> getBooks() {
        return books;
    }

    /**
     * There is no setter, so only the data can make a row an ad row; the value picks the row's
     * layout.
     */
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
