/*
 * Read-only chapter list entry with an id, a name, and free and read flags kept as strings, so
 * compare the flags with "1" as text.
 */
package com.android.ugctrill.book.entity;

/**
 * One entry of a book's chapter list. free and is_read are "1" or "0".
 */
public class BookChapterInfo {
    private String id;
    private String chapter_name;
    private String free;
    private String is_read;

    public String getId() {
        return id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public String getFree() {
        return free;
    }

    public String getIs_read() {
        return is_read;
    }
}
