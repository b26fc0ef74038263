/*
 * Read-only comment under a book with author name, avatar address, content and time, all kept as
 * strings and with no setters.
 */
package com.android.ugctrill.book.entity;

/**
 * One comment under a book; name is URL-encoded, content may hold HTML.
 */
public class LiveChatInfo {
    private String name;
    private String avatar;
    private String content;
    private String time;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
