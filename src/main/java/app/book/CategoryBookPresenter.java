/*
 * Both loaders follow one pattern: they return at once when no view is attached or a request is
 * running, set loading, show the spinner, add their own values to the base parameters of the URL,
 * and run HttpClient.request on the io scheduler with results observed on the main thread. Every
 * subscriber clears loading and maps the response to a view call, and each subscription joins the
 * base composite so detach cancels it.
 */
package app.book;

import com.android.ugctrill.book.entity.BookIInfo;
import com.android.ugctrill.book.entity.IndexBookData;
import com.google.gson.reflect.TypeToken;
import com.huawei.iphone.domain.ResultInfo;

import app.base.BasePresenter;
import app.net.ApiUrls;
import app.net.HttpClient;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import lib.app.core.book.view.CategoryBookView;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the book city index and pages of a data type's books for a CategoryBookView. Empty
 * results are reported as -2; calls made while a request runs are dropped.
 */
public class CategoryBookPresenter extends BasePresenter {

    public void loadData() {
        // The one loading flag is shared with loadBooks, so a call to either while one runs is
        // dropped, not queued.
        if (null == view || isLoading()) {
            return;
        }
        loading = true;
        ((CategoryBookView) view).showLoading();
        String url = ApiUrls.getInstance().getBookIndexUrl();
        Map<String, String> params = buildParams(url);
        // The anonymous TypeToken subclass carries the full generic type
        // ResultInfo<IndexBookData>, which erasure would otherwise lose, to the parser.
        addSubscription(HttpClient.getInstance().request(url, new TypeToken<ResultInfo<IndexBookData>>(){}.getType(), params, CONNECT_TIMEOUT, READ_TIMEOUT, CHECK_SESSION).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<IndexBookData>>() {

            @Override
            public void onCompleted() {
                loading = false;
            }

            @Override
            public void onError(Throwable t) {
                // Reset here too, since onCompleted does not follow onError; without this every
                // later load would be dropped.
                loading = false;
                if (null != view) {
                    ((CategoryBookView) view).showErrorView(-1, "请求失败,请检查网络连接状态");
                }
            }

            @Override
            public void onNext(ResultInfo<IndexBookData> result) {
                loading = false;
                if (null == view) {
                    return;
                }
                // Checked in order: null is shown like a network failure as -1, any code other
                // than 1 passes on the server's code and message, and success with missing data or
                // an empty list becomes -2; for example, code 1 with an empty list gives -2, not
                // the index.
                if (null == result) {
                    ((CategoryBookView) view).showErrorView(-1, "请求失败,请检查网络连接状态");
                } else if (1 != result.getCode()) {
                    ((CategoryBookView) view).showErrorView(result.getCode(), result.getMessage());
                } else if (null == result.getData() || null == result.getData().getList() || result.getData().getList().isEmpty()) {
                    ((CategoryBookView) view).showErrorView(-2, "暂无数据");
                } else {
                    ((CategoryBookView) view).showIndexData(result.getData());
                }
            }
        }));
    }

    /**
     * One page of the books of dataType, size books a page; type and isAd are passed to the
     * server as they are.
     */
    public void loadBooks(String type, String dataType, String isAd, int page, int size) {
        if (null == view || isLoading()) {
            return;
        }
        loading = true;
        ((CategoryBookView) view).showLoading();
        String url = ApiUrls.getInstance().getBookListUrl();
        Map<String, String> params = buildParams(url);
        // put replaces any base parameter of the same name; page and size are sent as decimal
        // text, so page 2 and size 20 go as 2 and 20.
        params.put("type", type);
        params.put("data_type", dataType);
        params.put("is_ad", isAd);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        addSubscription(HttpClient.getInstance().request(url, new TypeToken<ResultInfo<List<BookIInfo>>>(){}.getType(), params, CONNECT_TIMEOUT, READ_TIMEOUT, CHECK_SESSION).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<List<BookIInfo>>>() {

            @Override
            public void onCompleted() {
                loading = false;
            }

            @Override
            public void onError(Throwable t) {
                loading = false;
                if (null != view) {
                    ((CategoryBookView) view).showErrorView(-1, "请求失败,请检查网络连接状态");
                }
            }

            @Override
            public void onNext(ResultInfo<List<BookIInfo>> result) {
                loading = false;
                if (null == view) {
                    return;
                }
                // An empty page is -2 with a no-more-data message, which tells the end of paging
                // apart from a failure (-1) or a server error.
                if (null == result) {
                    ((CategoryBookView) view).showErrorView(-1, "请求失败,请检查网络连接状态");
                } else if (1 != result.getCode()) {
                    ((CategoryBookView) view).showErrorView(result.getCode(), result.getMessage());
                } else if (null == result.getData() || result.getData().isEmpty()) {
                    ((CategoryBookView) view).showErrorView(-2, "没有更多数据了");
                } else {
                    ((CategoryBookView) view).showBooks(result.getData());
                }
            }
        }));
    }

    /**
     * The index column's name for loadBooks.
     */
    public void loadBookList(String type, String dataType, String isAd, int page, int size) {
        loadBooks(type, dataType, isAd, page, size);
    }
}
