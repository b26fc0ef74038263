/*
 * Callbacks a book screen implements: a loading state, the book city index, one page of books, or
 * an error with its code and message.
 */
package lib.app.core.book.view;

import com.android.ugctrill.book.entity.BookIInfo;
import com.android.ugctrill.book.entity.IndexBookData;

import java.util.List;

/**
 * Receives CategoryBookPresenter results: the book city index, or one page of books.
 */
public interface CategoryBookView {
    void showLoading();

    void showIndexData(IndexBookData data);

    void showBooks(List<BookIInfo> books);

    void showErrorView(int code, String msg);
}
