/*
 * Read-only book index data: the banner list and the column list, each null when the data leaves
 * it out.
 */
package com.android.ugctrill.book.entity;

import java.util.List;

/**
 * The book index: banners and columns.
 */
public class IndexBookData {
    private List<BannerInfo> banners;
    private List<IndexDatatItem> list;

    public List<BannerInfo> getBanners() {
        return banners;
    }

    public List<IndexDatatItem> getList() {
        return list;
    }
}
