/*
 * Fetches the images of one chapter and passes the outcome to a BookChapterView. The request runs
 * on the io scheduler and its result arrives on the main thread. The loading flag from the base
 * class allows only one request at a time.
 */
package app.book;

import com.android.ugctrill.book.entity.BookChapterImage;
import com.android.ugctrill.book.entity.ChapterData;
import com.google.gson.reflect.TypeToken;
import com.huawei.iphone.domain.ResultInfo;

import app.base.BasePresenter;
import app.view.BookChapterView;
import app.net.ApiUrls;
import app.net.HttpClient;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class BookChapterPresenter extends BasePresenter{

    /**
     * Returns silently, without showing a loading state, when there is no view or a request is
     * still in flight; the flag is cleared again in onNext, onError and onCompleted.
     */
    public void loadChapterContent(String bookId, String chapterId){
        if(null == view){
            return;
        }
        if(isLoading()){
            return;
        }
        loading = true;
        ((BookChapterView)view).showLoading("2");
        String url = ApiUrls.getInstance().getChapterUrl();
        Map<String, String> params = buildParams(url);
        params.put("book_id", bookId);
        params.put("chapter_id", chapterId);
        params.put("type", "2");
        addSubscription(HttpClient.getInstance().request(url, new TypeToken<ResultInfo<ChapterData>>(){}.getType(), params,CONNECT_TIMEOUT, READ_TIMEOUT, CHECK_SESSION).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<ChapterData>>(){

            @Override
            public void onCompleted(){
                loading = false;
            }

            @Override
            public void onError(Throwable t){
                loading = false;
                // The view is checked again because it may be null by the time the response is
                // delivered.
                if(null != view){
                    ((BookChapterView)view).showErrorView(-1, "请求失败,请检查网络连接状态", bookId, chapterId);
                }
            }

            @Override
            public void onNext(ResultInfo<ChapterData> result){
                // A null result gives error -1. Code 1 with data and a non-empty list shows the
                // chapter, while code 1 with a null or empty list gives -2. Any other code passes
                // the server's code and message through with the book and chapter ids.
                loading = false;
                if(null != view){
                    if(null == result){
                        ((BookChapterView)view).showErrorView(-1, "请求失败,请检查网络连接状态", bookId, chapterId);
                        return;
                    }
                    if(1 == result.getCode() && null != result.getData()){
                        List<BookChapterImage> list = result.getData().getList();
                        if(null == list || list.size() <= 0){
                            ((BookChapterView)view).showErrorView(-2, "再无章节信息", bookId, chapterId);
                            return;
                        }
                        ((BookChapterView)view).showBookChapter(result.getData());
                    }else{
                        ((BookChapterView)view).showErrorView(result.getCode(), result.getMessage(), bookId, chapterId);
                    }
                }
            }
        }));
    }
}
