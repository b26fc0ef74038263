/*
 * Callback contract for loading a chapter: a loading signal, the chapter content, and an error
 * with a code and message, optionally with the book and chapter ids.
 */
package app.view;

import com.android.ugctrill.book.entity.ChapterData;

/**
 * Receives BookChapterPresenter results. showLoading's argument names the request ("2": chapter).
 */
public interface BookChapterView {
    void showLoading(String kind);

    void showBookChapter(ChapterData data);

    void showErrorView(int code, String msg);

    void showErrorView(int code, String msg, String bookId, String chapterId);
}
