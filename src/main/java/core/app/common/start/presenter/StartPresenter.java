/*
 * Drives the launch screen. loadConfig fetches the config on an io thread and delivers it on the
 * main thread, where it is stored in ConfigManager and shown; login goes through BookApi's
 * callback. Both check that a view is still attached before each report, and the inherited loading
 * flag keeps loadConfig from overlapping itself.
 */
package core.app.common.start.presenter;

import com.android.ugctrill.main.entity.AppConfig;
import com.google.gson.reflect.TypeToken;
import com.huawei.iphone.domain.ResultInfo;

import java.util.Map;

import app.api.callback.AdRequestCallback;
import app.api.service.BookApi;
import app.base.BasePresenter;
import app.manager.ConfigManager;
import app.net.ApiUrls;
import app.net.HttpClient;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import core.app.common.start.view.StartView;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the config and logs the device in for the launch screen.
 */
public class StartPresenter extends BasePresenter {

    /**
     * A loaded config is stored in ConfigManager before showConfig; any failure goes to
     * showErrorView. Calls made while a load runs are dropped.
     */
    public void loadConfig() {
        // Without an attached view nothing starts; a call while loading is true returns at once,
        // so only one config request is in flight.
        if (null == view || isLoading()) {
            return;
        }
        // Set before subscribing and cleared in every terminal callback, onNext included, so a
        // failed or empty answer still allows a retry.
        loading = true;
        String url = ApiUrls.getInstance().getConfigUrl();
        Map<String, String> params = buildParams(url);
        // The anonymous TypeToken subclass keeps the generic type ResultInfo<AppConfig> at
        // runtime, which a plain class literal would erase.
        addSubscription(HttpClient.getInstance().request(url, new TypeToken<ResultInfo<AppConfig>>() {}.getType(), params, CONNECT_TIMEOUT, READ_TIMEOUT, CHECK_SESSION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<AppConfig>>() {

                    @Override
                    public void onCompleted() {
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable t) {
                        loading = false;
                        if (null != view) {
                            ((StartView) view).showErrorView(-1, "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<AppConfig> result) {
                        loading = false;
                        if (null == view) {
                            return;
                        }
                        // Success needs all three: a reply, code 1 and data. A null reply reports
                        // -1 with the network message; any other reply passes on the server's code
                        // and message.
                        if (null != result && 1 == result.getCode() && null != result.getData()) {
                            ConfigManager.getInstance().setConfig(result.getData());
                            ((StartView) view).showConfig(result.getData());
                        } else {
                            ((StartView) view).showErrorView(null == result ? -1 : result.getCode(),
                                    null == result ? "请求失败,请检查网络连接状态" : result.getMessage());
                        }
                    }
                }));
    }

    /**
     * Logs the device in through BookApi and reports the outcome to the view.
     */
    public void login() {
        BookApi.getInstance().login(new AdRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The view may be detached by the time BookApi answers, so each callback checks it
                // first.
                if (null != view) {
                    ((StartView) view).showLoginSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (null != view) {
                    ((StartView) view).showLoginError(code, msg);
                }
            }
        });
    }
}
