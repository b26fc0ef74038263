/*
 * Loads one page of a category's media for an attached HMSView through HttpClient.request, running
 * off the main thread and delivering results on it. A call is dropped when no view is attached or
 * a request is running, and the subscription is kept so detach ends it. Results become showVideos,
 * or showErrorView with -1 for a failed call, the server's code when it is not 1, and -2 for an
 * empty page.
 */
package app.core.common.hms.presenter;

import android.content.Context;

import com.android.ugctrill.hms.entity.HMSMedia;
import com.google.gson.reflect.TypeToken;
import com.huawei.iphone.domain.ResultInfo;

import app.base.BasePresenter;
import app.core.common.hms.view.HMSView;
import app.net.ApiUrls;
import app.net.HttpClient;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads pages of a category's media for an HMSView. An empty page is reported as -2 (no more).
 */
public class HMSPresenter extends BasePresenter {

    public void loadVideos(Context context, String category, int page) {
        if (null == view || isLoading()) {
            return;
        }
        loading = true;
        ((HMSView) view).showLoading();
        String url = ApiUrls.getInstance().getMediaListUrl();
        Map<String, String> params = buildParams(url);
        params.put("category", category);
        // page is sent as decimal text, so 3 goes as 3; both values replace any base parameter of
        // the same name.
        params.put("page", String.valueOf(page));
        addSubscription(HttpClient.getInstance().request(url, new TypeToken<ResultInfo<List<HMSMedia>>>(){}.getType(), params, CONNECT_TIMEOUT, READ_TIMEOUT, CHECK_SESSION).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<List<HMSMedia>>>() {

            @Override
            public void onCompleted() {
                loading = false;
            }

            @Override
            public void onError(Throwable t) {
                // Reset here because onCompleted does not follow an error; without this every
                // later loadVideos would be dropped.
                loading = false;
                if (null != view) {
                    ((HMSView) view).showErrorView(-1, "请求失败,请检查网络连接状态");
                }
            }

            @Override
            public void onNext(ResultInfo<List<HMSMedia>> result) {
                // Cleared before the view is told, so a view that asks for the next page from
                // inside showVideos is not turned away.
                loading = false;
                if (null == view) {
                    return;
                }
                if (null == result) {
                    ((HMSView) view).showErrorView(-1, "请求失败,请检查网络连接状态");
                } else if (1 != result.getCode()) {
                    ((HMSView) view).showErrorView(result.getCode(), result.getMessage());
                } else if (null == result.getData() || result.getData().isEmpty()) {
                    ((HMSView) view).showErrorView(-2, "没有更多数据了");
                } else {
                    ((HMSView) view).showVideos(result.getData());
                }
            }
        }));
    }
}
