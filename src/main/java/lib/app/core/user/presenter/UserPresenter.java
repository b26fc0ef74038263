/*
 * Serves a UserView. loadUserInfo requests the user's info on an io thread and reports on the main
 * thread with the caller's action. loadCacheSize walks a folder with sizeOf in the background and
 * shows the rounded size. Only loadUserInfo uses the inherited loading flag; cache sizes are never
 * dropped or tracked.
 */
package lib.app.core.user.presenter;

import com.android.ugctrill.user.entity.HMSUserInfo;
import com.google.gson.reflect.TypeToken;
import com.huawei.iphone.domain.ResultInfo;

import app.base.BasePresenter;
import app.net.ApiUrls;
import app.net.HttpClient;
import rx.schedulers.Schedulers;
import lib.app.core.user.view.UserView;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the signed-in user's info and measures the cache folder for a UserView.
 */
public class UserPresenter extends BasePresenter {

    /**
     * action is handed back to the view ("1" shows a loading dialog). Dropped while a load runs.
     */
    public void loadUserInfo(final String action) {
        // A call while loading is true is dropped, and its action never reaches the view.
        if (null == view || isLoading()) {
            return;
        }
        // Set before the request and cleared by whichever terminal callback runs first, so an
        // error still allows a retry.
        loading = true;
        ((UserView) view).showLoadingView(action);
        String url = ApiUrls.getInstance().getUserInfoUrl();
        Map<String, String> params = buildParams(url);
        addSubscription(HttpClient.getInstance().request(url, new TypeToken<ResultInfo<HMSUserInfo>>(){}.getType(), params, CONNECT_TIMEOUT, READ_TIMEOUT, CHECK_SESSION).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<HMSUserInfo>>() {

            @Override
            public void onCompleted() {
                loading = false;
            }

            @Override
            public void onError(Throwable t) {
                loading = false;
                if (null != view) {
                    ((UserView) view).showErrorView(action, -1, "请求失败,请检查网络连接状态");
                }
            }

            @Override
            public void onNext(ResultInfo<HMSUserInfo> result) {
                loading = false;
                if (null == view) {
                    return;
                }
                // Success needs code 1 and data; a missing reply reports -1 with the network
                // message, else the server's code and message.
                if (null != result && 1 == result.getCode() && null != result.getData()) {
                    ((UserView) view).showUserInfo(action, result.getData());
                } else {
                    ((UserView) view).showErrorView(action, null == result ? -1 : result.getCode(),
                            null == result ? "请求失败,请检查网络连接状态" : result.getMessage());
                }
            }
        }));
    }

    /**
     * Sums the files under path off the main thread and shows the total in MB, two decimals.
     */
    public void loadCacheSize(final String path) {
        // No view, no walk; the size is computed afresh on every call.
        if (null == view) {
            return;
        }
        addSubscription(Observable.fromCallable(new Callable<Double>() {
            @Override
            public Double call() {
                // Bytes to MB rounded to two decimals, e.g. 3,500,000 bytes is 3.3379 MB; times
                // 100 that rounds to 334, giving 3.34.
                return Math.round(sizeOf(new File(path)) / 1024.0 / 1024.0 * 100) / 100.0;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Double>() {
            @Override
            public void onCompleted() {
            }

            // Errors are ignored, so a failed walk just never calls showCacheSize.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Double size) {
                if (null != view) {
                    ((UserView) view).showCacheSize(size);
                }
            }
        }));
    }

    private static long sizeOf(File file) {
        // listFiles is null for a plain file, a missing path or an unreadable folder; files count
        // by length, the rest as 0.
        File[] children = file.listFiles();
        if (null == children) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
