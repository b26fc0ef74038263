/*
 * Read-only details of one book, filled from server data; the read count and follow state stay
 * text rather than numbers or booleans.
 */
package com.android.ugctrill.book.entity;

import java.util.List;

/**
 * Book details: text, read count, the last read chapter (record_id), follow state ("1" followed),
 * chapters, comments and categories.
 */
public class BookDetailsData {
    private String title;
    private String cover;
    private String intro;
    private String read;
    private String record_id;
    private String follow;
    /**
     * Fields the data leaves out stay null, so these list getters can return null rather than an
     * empty list.
     */
    private List<BookChapterInfo> chapters;
    private List<LiveChatInfo> comment;
    private List<BookCategoryInfo> category;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getIntro() {
        return intro;
    }

    public String getRead() {
        return read;
    }

    public String getRecord_id() {
        return record_id;
    }

    public String getFollow() {
        return follow;
    }

    public List<BookChapterInfo> getChapters() {
        return chapters;
    }

    public List<LiveChatInfo> getComment() {
        return comment;
    }

    public List<BookCategoryInfo> getCategory() {
        return category;
    }
}
