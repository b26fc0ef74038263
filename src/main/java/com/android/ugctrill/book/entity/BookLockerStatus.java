/*
 * Read-only holder of a book's locker status code, kept as a string.
 */
package com.android.ugctrill.book.entity;

/**
 * Locker status of a book: numCode "1" lets the reader go on, anything else opens the unlock
 * screen.
 */
public class BookLockerStatus {
    private String numCode;

    public String getNumCode() {
        return numCode;
    }
}
