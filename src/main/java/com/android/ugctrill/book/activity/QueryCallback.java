/*
 * Handles the reply to QueryTask's chapter query. On success it closes the loading dialog and,
 * unless the activity is finishing, reloads the chapter through the activity's presenter, with the
 * chapter's index found in the current adapter data; the reply data itself is not read. On error
 * it closes the dialog and shows the message.
 */
package com.android.ugctrill.book.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.book.BookDetailsPresenter;
import app.api.callback.AdRequestCallback;
import app.util.DataUtils;
import app.util.ToastUtils;

public class QueryCallback extends AdRequestCallback {
    private final QueryTask queryTask;

    public QueryCallback(QueryTask queryTask) {

        this.queryTask = queryTask;
    }

    @Override
    public void onSuccess(Object data) {
        queryTask.activity.closeLoadingDialog();
        if (queryTask.activity.isFinishing()) return;

        if (queryTask.activity.getAdPresenter() != null) {
            BookDetailsPresenter presenter = queryTask.activity.getChapterPresenter();
            BaseQuickAdapter adapter = null;
            if (null != queryTask.activity.getChaptersAdapter()) {
                adapter = queryTask.activity.getChaptersAdapter();
            }
            presenter.loadChapter(queryTask.bookId, queryTask.chapterId, DataUtils.getInstance().indexOfChapter(adapter != null ? adapter.getData() : null, queryTask.chapterId));
        }
    }

    @Override
    public void onError(int code, String msg) {
        queryTask.activity.closeLoadingDialog();
        ToastUtils.show(msg);
    }
}
