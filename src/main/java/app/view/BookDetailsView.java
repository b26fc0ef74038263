/*
 * Callback contract for a book's details screen: loading signals, the details, one chapter's
 * content with its id and a position, collect success, and errors with or without the book and
 * chapter ids.
 */
package app.view;

import com.android.ugctrill.book.entity.BookDetailsData;
import com.android.ugctrill.book.entity.ChapterData;

/**
 * Receives BookDetailsPresenter results. showLoading's argument names the request: "1" details,
 * "2" chapter, "3" collect.
 */
public interface BookDetailsView {
    void showLoading(String kind);

    void showBookDetails(BookDetailsData data);

    void showBookChapter(ChapterData data, String chapterId, int position);

    void collectBookSuccess();

    void showErrorView(int code, String msg);

    void showErrorView(int code, String msg, String bookId, String chapterId);
}
