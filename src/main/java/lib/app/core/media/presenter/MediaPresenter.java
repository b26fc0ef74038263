/*
 * Loads an author page's data for a MediaView. loadAnchorInfo and loadMedias each build params,
 * request on an io thread and report on the main thread, tagged with an action string so the view
 * can tell the answers apart. Both share the inherited loading flag, which either request clears
 * when it ends, so it can read false while the other is still running.
 */
package lib.app.core.media.presenter;

import com.android.ugctrill.hms.entity.HMSMedia;
import com.android.ugctrill.user.entity.HMSAnchorInfo;
import com.google.gson.reflect.TypeToken;
import com.huawei.iphone.domain.ResultInfo;

import app.base.BasePresenter;
import app.net.ApiUrls;
import app.net.HttpClient;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import lib.app.core.media.view.MediaView;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads an anchor's info and pages of a user's media for a MediaView. Requests are not dropped
 * while another runs (an author page loads both at once); callers check isLoading themselves.
 */
public class MediaPresenter extends BasePresenter {

    /**
     * Reports under action "1".
     */
    public void loadAnchorInfo(String userId) {
        if (null == view) {
            return;
        }
        // Set without checking isLoading, so a second call starts a second request instead of
        // being dropped.
        loading = true;
        ((MediaView) view).showLoadingView("1");
        String url = ApiUrls.getInstance().getAnchorInfoUrl();
        Map<String, String> params = buildParams(url);
        // Added on top of what buildParams returns for this url.
        params.put("to_userid", userId);
        addSubscription(HttpClient.getInstance().request(url, new TypeToken<ResultInfo<HMSAnchorInfo>>(){}.getType(), params, CONNECT_TIMEOUT, READ_TIMEOUT, CHECK_SESSION).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<HMSAnchorInfo>>() {

            @Override
            public void onCompleted() {
                // Cleared in onNext, onError and onCompleted alike; the first of them to run ends
                // loading.
                loading = false;
            }

            @Override
            public void onError(Throwable t) {
                loading = false;
                // The view may be gone by the time the error arrives, so it is checked first.
                if (null != view) {
                    ((MediaView) view).showErrorView("1", -1, "请求失败,请检查网络连接状态");
                }
            }

            @Override
            public void onNext(ResultInfo<HMSAnchorInfo> result) {
                loading = false;
                if (null == view) {
                    return;
                }
                // A missing reply reports -1 with the network message; a reply without code 1 or
                // data passes on the server's code and message.
                if (null != result && 1 == result.getCode() && null != result.getData()) {
                    ((MediaView) view).showUserInfo(result.getData());
                } else {
                    ((MediaView) view).showErrorView("1", null == result ? -1 : result.getCode(),
                            null == result ? "请求失败,请检查网络连接状态" : result.getMessage());
                }
            }
        }));
    }

    /**
     * One page of userId's media; action is handed back to the view's callbacks. An empty page
     * is -2.
     */
    public void loadMedias(final String action, String userId, int page) {
        if (null == view) {
            return;
        }
        loading = true;
        ((MediaView) view).showLoadingView(action);
        String url = ApiUrls.getInstance().getUserMediaListUrl();
        Map<String, String> params = buildParams(url);
        params.put("to_userid", userId);
        // Sent as a decimal string; the presenter keeps no page count, so the caller tracks which
        // page comes next.
        params.put("page", String.valueOf(page));
        addSubscription(HttpClient.getInstance().request(url, new TypeToken<ResultInfo<List<HMSMedia>>>(){}.getType(), params, CONNECT_TIMEOUT, READ_TIMEOUT, CHECK_SESSION).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<List<HMSMedia>>>() {

            @Override
            public void onCompleted() {
                loading = false;
            }

            @Override
            public void onError(Throwable t) {
                loading = false;
                if (null != view) {
                    ((MediaView) view).showErrorView(action, -1, "请求失败,请检查网络连接状态");
                }
            }

            @Override
            public void onNext(ResultInfo<List<HMSMedia>> result) {
                loading = false;
                if (null == view) {
                    return;
                }
                // Four outcomes in order. No reply gives -1 and a code other than 1 passes on the
                // server's code. An empty or missing list gives -2, which separates an empty page
                // from a failure, and only a non-empty list reaches showUserMedias.
                if (null == result) {
                    ((MediaView) view).showErrorView(action, -1, "请求失败,请检查网络连接状态");
                } else if (1 != result.getCode()) {
                    ((MediaView) view).showErrorView(action, result.getCode(), result.getMessage());
                } else if (null == result.getData() || result.getData().isEmpty()) {
                    ((MediaView) view).showErrorView(action, -2, "暂无视频");
                } else {
                    ((MediaView) view).showUserMedias(result.getData());
                }
            }
        }));
    }
}
