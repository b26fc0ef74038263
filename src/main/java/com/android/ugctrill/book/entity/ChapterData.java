/*
 * Read-only chapter content: the image and ad rows in order, plus the id and title of the
 * following chapter, each null when the data leaves it out.
 */
package com.android.ugctrill.book.entity;

import java.util.List;

/**
 * Content of one chapter: its rows and the chapter after it.
 */
public class ChapterData {
    private List<BookChapterImage> list;
    private String next_chapter_id;
    private String next_chapter_title;

    public List<BookChapterImage> getList() {
        return list;
    }

    public String getNext_chapter_id() {
        return next_chapter_id;
    }

    public String getNext_chapter_title() {
        return next_chapter_title;
    }
}
