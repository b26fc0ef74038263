/*
 * Runs the three requests behind a book details screen, collecting a book, loading a chapter and
 * loading the details, and reports each result to a BookDetailsView. All three share one loading
 * flag, so a call made while any of them is in flight is dropped; for example, loadChapter called
 * during loadBookDetails does nothing. Each request passes its own tag to showLoading: "3", "2" or
 * "1". Requests run on the io scheduler and results are delivered on the main thread.
 */
package app.book;

import com.android.ugctrill.book.entity.BookChapterImage;
import com.android.ugctrill.book.entity.BookDetailsData;
import com.android.ugctrill.book.entity.BookResult;
import com.android.ugctrill.book.entity.ChapterData;
import com.google.gson.reflect.TypeToken;
import com.huawei.iphone.domain.ResultInfo;

import app.base.BasePresenter;
import app.view.BookDetailsView;
import app.net.ApiUrls;
import app.net.HttpClient;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class BookDetailsPresenter extends BasePresenter{

    /**
     * Success requires code 1 and non-null data, although the data itself is not passed to the
     * view. Failures use the two-argument error view, without ids.
     */
    public void collectBook(String bookId){
        if(null == view){
            return;
        }
        if(isLoading()){
            return;
        }
        loading = true;
        ((BookDetailsView)view).showLoading("3");
        String url = ApiUrls.getInstance().getCollectBookUrl();
        Map<String, String> params = buildParams(url);
        params.put("book_id", bookId);
        addSubscription(HttpClient.getInstance().request(url, new TypeToken<ResultInfo<BookResult>>(){}.getType(), params,CONNECT_TIMEOUT, READ_TIMEOUT, CHECK_SESSION).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<BookResult>>(){

            @Override
            public void onCompleted(){
                loading = false;
            }

            @Override
            public void onError(Throwable t){
                loading = false;
                // The view is checked again because it may be null when the response is delivered.
                if(null != view){
                    ((BookDetailsView)view).showErrorView(-1, "请求失败,请检查网络连接状态");
                }
            }

            @Override
            public void onNext(ResultInfo<BookResult> result){
                loading = false;
                if(null != view){
                    if(null == result){
                        ((BookDetailsView)view).showErrorView(-1, "请求失败,请检查网络连接状态");
                        return;
                    }
                    // A null result reports -1; any code other than 1, or a null data field,
                    // forwards the server's code and message.
                    if(1 == result.getCode() && null != result.getData()){
                        ((BookDetailsView)view).collectBookSuccess();
                    }else{
                        ((BookDetailsView)view).showErrorView(result.getCode(), result.getMessage());
                    }
                }
            }
        }));
    }


    /**
     * Unlike the chapter presenter, this request sends no type parameter. position takes no part
     * in the request and is handed back unchanged, together with chapterId, to showBookChapter.
     */
    public void loadChapter(String bookId, String chapterId, final int position){
        if(null == view){
            return;
        }
        if(isLoading()){
            return;
        }
        loading = true;
        ((BookDetailsView)view).showLoading("2");
        String url = ApiUrls.getInstance().getChapterUrl();
        Map<String, String> params = buildParams(url);
        params.put("book_id", bookId);
        params.put("chapter_id", chapterId);
        addSubscription(HttpClient.getInstance().request(url, new TypeToken<ResultInfo<ChapterData>>(){}.getType(), params,CONNECT_TIMEOUT, READ_TIMEOUT, CHECK_SESSION).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<ChapterData>>(){

            @Override
            public void onCompleted(){
                loading = false;
            }

            @Override
            public void onError(Throwable t){
                loading = false;
                // Chapter errors use the four-argument overload so the view receives the book and
                // chapter ids it asked for.
                if(null != view){
                    ((BookDetailsView)view).showErrorView(-1, "请求失败,请检查网络连接状态", bookId, chapterId);
                }
            }

            @Override
            public void onNext(ResultInfo<ChapterData> result){
                loading = false;
                if(null != view){
                    if(null == result){
                        ((BookDetailsView)view).showErrorView(-1, "请求失败,请检查网络连接状态", bookId, chapterId);
                        return;
                    }
                    // Code 1 with a null or empty list gives error -2, a null result gives -1, and
                    // other codes forward the server's code and message.
                    if(1 == result.getCode() && null != result.getData()){
                        List<BookChapterImage> list = result.getData().getList();
                        if(null == list || list.size() <= 0){
                            ((BookDetailsView)view).showErrorView(-2, "再无章节信息", bookId, chapterId);
                            return;
                        }
                        ((BookDetailsView)view).showBookChapter(result.getData(), chapterId, position);
                    }else{
                        ((BookDetailsView)view).showErrorView(result.getCode(), result.getMessage(), bookId, chapterId);
                    }
                }
            }
        }));
    }
    /**
     * Errors here use the two-argument overload without book or chapter ids, and success needs
     * code 1 and non-null data.
     */
    public void loadBookDetails(String bookId){
        if(null == view){
            return;
        }
        if(isLoading()){
            return;
        }
        loading = true;
        ((BookDetailsView)view).showLoading("1");
        String url = ApiUrls.getInstance().getBookDetailsUrl();
        Map<String, String> params = buildParams(url);
        params.put("book_id", bookId);
        addSubscription(HttpClient.getInstance().request(url, new TypeToken<ResultInfo<BookDetailsData>>(){}.getType(), params,CONNECT_TIMEOUT, READ_TIMEOUT, CHECK_SESSION).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<BookDetailsData>>(){

            @Override
            public void onCompleted(){
                // Clearing the flag in all three callbacks ensures a later request is not blocked,
                // whichever way this one ends.
                loading = false;
            }

            @Override
            public void onError(Throwable t){
                loading = false;
                if(null != view){
                    ((BookDetailsView)view).showErrorView(-1, "请求失败,请检查网络连接状态");
                }
            }

            @Override
            public void onNext(ResultInfo<BookDetailsData> result){
                loading = false;
                if(null != view){
                    if(null == result){
                        ((BookDetailsView)view).showErrorView(-1, "请求失败,请检查网络连接状态");
                        return;
                    }
                    if(1 == result.getCode() && null != result.getData()){
                        ((BookDetailsView)view).showBookDetails(result.getData());
                    }else{
                        ((BookDetailsView)view).showErrorView(result.getCode(), result.getMessage());
                    }
                }
            }
        }));
    }
}
