/*
 * A delayed runnable that BookDetailsActivity posts after a reward ad. It shows a loading dialog
 * and calls BookApi.queryChapter with the stored book, chapter and ad values plus the fixed
 * arguments "2" and "1", handing the reply to a QueryCallback built on itself.
 */
package com.android.ugctrill.book.activity;

import app.api.service.BookApi;

public class QueryTask implements Runnable {

    final String bookId;

    final String chapterId;
    final String adType;
    final String adCode;
    final BookDetailsActivity activity;

    public QueryTask(BookDetailsActivity activity, String bookId, String chapterId, String adType, String adCode) {
        this.activity = activity;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.adType = adType;
        this.adCode = adCode;
    }

    @Override
    public void run() {

        activity.showLoadingDialog("查询中,请稍后...");

        BookApi.getInstance().queryChapter(bookId, chapterId, "2", "1", adType, adCode, new QueryCallback(this));
    }
}
