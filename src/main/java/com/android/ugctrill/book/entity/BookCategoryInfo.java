/*
 * Read-only holder of a category title and its chip color text, filled from server data.
 */
package com.android.ugctrill.book.entity;

/**
 * A category chip of a book; color is a #RRGGBB string or empty.
 */
public class BookCategoryInfo {
    private String title;
    private String color;

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }
}
