package com.android.ugctrill.book.entity;

/**
 * Body of a collect answer; the app only checks that it is there and flips its follow state.
 */
public class BookResult {
}
