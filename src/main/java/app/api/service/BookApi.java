/*
 * Holds the app's session with its server in one eagerly created singleton: device id and token,
 * both also stored through AppConfigHelper, the last HMSUserInfo and the last task progress. Every
 * request goes through send, which runs the HttpClient call on the io scheduler and delivers it on
 * the main thread to a Call, and Call sorts each ResultInfo into data, refusal or network failure
 * before the AdRequestCallback sees it. Login stores the token, while user-info and progress
 * answers refresh the cached fields, so getters such as isVip reflect the latest successful
 * answer.
 */
package app.api.service;

import android.text.TextUtils;

import com.android.ugctrill.book.entity.BookLockerStatus;
import com.android.ugctrill.hms.entity.HMSMedia;
import com.android.ugctrill.user.entity.HMSApiResult;
import com.android.ugctrill.user.entity.HMSMediaByInfo;
import com.android.ugctrill.user.entity.HMSUserInfo;
import com.google.gson.reflect.TypeToken;
import com.huawei.iphone.domain.ResultInfo;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import app.api.callback.AdRequestCallback;
import app.base.BasePresenter;
import app.net.ApiUrls;
import app.net.HttpClient;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import app.util.AppConfigHelper;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The session with the app's server (device login, token, user info and its VIP flags, task
 * progress) and the server calls made outside presenters. Every call answers its callback on the
 * main thread.
 */
public class BookApi {
    private static final String NET_ERROR = "请求失败,请检查网络连接状态";
    private static final BookApi instance = new BookApi();

    private String deviceId;
    private String token;
    private HMSUserInfo userInfo;
    /**
     * completedCount and totalCount hold the last progress any ProgressCall stored; both start at
     * 0, so isTaskCompleted is false until one arrives.
     */
    private int completedCount;
    private int totalCount;

    public static BookApi getInstance() {
        return instance;
    }

    /**
     * Goes on with the stored session (refreshing its user info), or logs the device in.
     */
    public void initialize(AdRequestCallback callback) {
        // A missing or empty token means a fresh login; otherwise the stored token is tried, and a
        // refusal of it reaches callback.onError through refreshUserInfo.
        if (TextUtils.isEmpty(getToken())) {
            login(callback);
        } else {
            refreshUserInfo(callback);
        }
    }

    /**
     * Device login; success stores the new session and hands over its HMSUserInfo.
     */
    public void login(final AdRequestCallback callback) {
        String url = ApiUrls.getInstance().getLoginUrl();
        // Login is the only call passing false for checkSession, and through buildParams the only
        // one sent without a token.
        send(url, buildParams(url), new TypeToken<ResultInfo<HMSUserInfo>>() {}.getType(), false,
                new Call<HMSUserInfo>(callback) {
                    @Override
                    public void onData(HMSUserInfo data) {
                        // The token is both kept and stored, so getToken finds it after a restart;
                        // the user info lives only in memory and initialize fetches it again.
                        token = data.getToken();
                        AppConfigHelper.getInstance().putString("token", token);
                        userInfo = data;
                        callback.onSuccess(data);
                    }
                });
    }

    public void logout() {
        // The token becomes "" rather than null, so getToken does not read storage again, and the
        // stored token is cleared so the next initialize logs in.
        token = "";
        userInfo = null;
        AppConfigHelper.getInstance().putString("token", "");
    }

    /**
     * The params every request carries: the device id, and the session token except on login.
     */
    public Map<String, String> buildParams(String url) {
        // LinkedHashMap keeps insertion order: device_id, then token, then whatever the caller
        // adds.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("device_id", getDeviceId());
        // Every URL other than the login URL gets whatever getToken holds at that moment, which is
        // empty after logout.
        if (!url.equals(ApiUrls.getInstance().getLoginUrl())) {
            params.put("token", getToken());
        }
        return params;
    }

    /**
     * The id set by setDeviceId, else one made up once and kept.
     */
    public String getDeviceId() {
        // Memory first, then storage; a random UUID is made only when neither has an id, and
        // setDeviceId stores it so later starts reuse it.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppConfigHelper.getInstance().getString("device_id");
            if (TextUtils.isEmpty(deviceId)) {
                setDeviceId(UUID.randomUUID().toString());
            }
        }
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        AppConfigHelper.getInstance().putString("device_id", deviceId);
    }

    public String getToken() {
        // Storage is read only while the field is null, so after the first read a stored change is
        // not seen until restart.
        if (token == null) {
            token = AppConfigHelper.getInstance().getString("token");
        }
        return token;
    }

    public String getUserId() {
        return userInfo == null ? "" : userInfo.getUserid();
    }

    public String getNickname() {
        return userInfo == null ? "" : userInfo.getNickname();
    }

    public String getAvatar() {
        return userInfo == null ? "" : userInfo.getAvatar();
    }

    public boolean isVip() {
        // A flag counts only when the cached info holds "1"; with no user info both flags are
        // false.
        return userInfo != null && "1".equals(userInfo.getIs_vip());
    }

    public boolean isBookVip() {
        return userInfo != null && "1".equals(userInfo.getIs_book_vip());
    }

    /**
     * Fetches the session's HMSUserInfo (VIP flags included) and hands it over.
     */
    public void refreshUserInfo(final AdRequestCallback callback) {
        String url = ApiUrls.getInstance().getUserInfoUrl();
        send(url, buildParams(url), new TypeToken<ResultInfo<HMSUserInfo>>() {}.getType(), true,
                new Call<HMSUserInfo>(callback) {
                    @Override
                    public void onData(HMSUserInfo data) {
                        userInfo = data;
                        callback.onSuccess(data);
                    }
                });
    }

    public void queryTaskProgress(AdRequestCallback callback) {
        String url = ApiUrls.getInstance().getTaskProgressUrl();
        send(url, buildParams(url), new TypeToken<ResultInfo<Map<String, Integer>>>() {}.getType(), true,
                new ProgressCall(callback));
    }

    public boolean isTaskCompleted() {
        // Example: done 3 of total 5 gives false, done 5 of 5 gives true, and total 0 gives false
        // even with done 0.
        return totalCount > 0 && completedCount >= totalCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Reports a shown ad; id is the content it was shown for, or null.
     */
    public void reportAd(String id, String position, String source, String adType, String adCode,
                         AdRequestCallback callback) {
        String url = ApiUrls.getInstance().getAdReportUrl();
        Map<String, String> params = adParams(url, position, source, adType, adCode);
        params.put("id", id);
        send(url, params, new TypeToken<ResultInfo<Object>>() {}.getType(), true, new PassCall(callback));
    }

    /**
     * Reports a watched reward ad; the answer is the task progress it advanced.
     */
    public void reportAdReward(String id, String position, String source, String adType, String adCode,
                               AdRequestCallback callback) {
        String url = ApiUrls.getInstance().getRewardUrl();
        Map<String, String> params = adParams(url, position, source, adType, adCode);
        params.put("id", id);
        // ProgressCall stores the answer's done and total before passing the map on, so
        // getCompletedCount reflects this reward.
        send(url, params, new TypeToken<ResultInfo<Map<String, Integer>>>() {}.getType(), true,
                new ProgressCall(callback));
    }

    /**
     * Reports the reward ad watched for a chapter, which opens that chapter to the session.
     */
    public void queryChapter(String bookId, String chapterId, String position, String source, String adType,
                             String adCode, AdRequestCallback callback) {
        String url = ApiUrls.getInstance().getRewardUrl();
        Map<String, String> params = adParams(url, position, source, adType, adCode);
        params.put("book_id", bookId);
        params.put("chapter_id", chapterId);
        // Same reward URL as reportAdReward, but the chapter is named by book_id and chapter_id
        // instead of id.
        send(url, params, new TypeToken<ResultInfo<Map<String, Integer>>>() {}.getType(), true,
                new ProgressCall(callback));
    }

    /**
     * Hands over "1" when the ad of posId is on.
     */
    public void queryAdSwitch(String posId, String appId, AdRequestCallback callback) {
        String url = ApiUrls.getInstance().getAdSwitchUrl();
        Map<String, String> params = buildParams(url);
        params.put("pos_id", posId);
        params.put("app_id", appId);
        send(url, params, new TypeToken<ResultInfo<String>>() {}.getType(), true, new PassCall(callback));
    }

    public void queryLockerStatus(String bookId, AdRequestCallback callback) {
        String url = ApiUrls.getInstance().getLockerStatusUrl();
        Map<String, String> params = buildParams(url);
        params.put("book_id", bookId);
        send(url, params, new TypeToken<ResultInfo<BookLockerStatus>>() {}.getType(), true, new PassCall(callback));
    }

    public void likeMedia(HMSMedia media, AdRequestCallback callback) {
        String url = ApiUrls.getInstance().getLikeUrl();
        Map<String, String> params = buildParams(url);
        params.put("id", media.getId());
        send(url, params, new TypeToken<ResultInfo<HMSApiResult>>() {}.getType(), true, new PassCall(callback));
    }

    /**
     * Hands over the HMSMediaByInfo (play URL, like state). A refusal that names an ad goes to
     * onAdError with it. Without a callback (VideoPagerView.restart) the answer is dropped.
     */
    public void getMediaInfo(String id, AdRequestCallback answer) {
        // With no answer an empty callback is used, so Call and onRefused below need no null
        // checks and the answer is simply dropped.
        final AdRequestCallback callback = answer != null ? answer : new AdRequestCallback() {
            @Override
            public void onSuccess(Object data) {
            }
        };
        String url = ApiUrls.getInstance().getMediaInfoUrl();
        Map<String, String> params = buildParams(url);
        params.put("id", id);
        send(url, params, new TypeToken<ResultInfo<HMSMediaByInfo>>() {}.getType(), true,
                new Call<HMSMediaByInfo>(callback) {
                    @Override
                    public void onData(HMSMediaByInfo data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onRefused(ResultInfo<HMSMediaByInfo> result) {
                        // An ad config in a refused answer turns it into onAdError; without one it
                        // falls back to onError with the server's code and message.
                        if (result.getData() != null && result.getData().getCopyright_ad_config() != null) {
                            callback.onAdError(result.getCode(), result.getMessage(), result.getData().getCopyright_ad_config());
                        } else {
                            super.onRefused(result);
                        }
                    }
                });
    }

    private Map<String, String> adParams(String url, String position, String source, String adType, String adCode) {
        Map<String, String> params = buildParams(url);
        params.put("position", position);
        params.put("source", source);
        params.put("ad_type", adType);
        params.put("ad_code", adCode);
        return params;
    }

    @SuppressWarnings("unchecked")
    private void send(String url, Map<String, String> params, Type type, boolean checkSession, Call<?> call) {
        // subscribeOn moves the request to the io pool and observeOn brings every outcome, errors
        // included, back to the main thread.
        HttpClient.getInstance().request(url, type, params, BasePresenter.CONNECT_TIMEOUT, BasePresenter.READ_TIMEOUT, checkSession)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(call);
    }

    /**
     * Turns an answer into the callback's calls: code 1 with data goes to onData, any other answer
     * to onRefused, no answer to onError(-1).
     */
    private abstract static class Call<T> extends Subscriber<ResultInfo<T>> {
        final AdRequestCallback callback;

        Call(AdRequestCallback callback) {
            this.callback = callback;
        }

        abstract void onData(T data);

        @Override
        public void onCompleted() {
        }

        void onRefused(ResultInfo<T> result) {
            callback.onError(result.getCode(), result.getMessage());
        }

        @Override
        public void onError(Throwable e) {
            // Any error the request raises becomes the same -1 and network message; the Throwable
            // itself is not passed on.
            callback.onError(-1, NET_ERROR);
        }

        @Override
        public void onNext(ResultInfo<T> result) {
            // Example: code 1 with data goes to onData; code 1 with null data and any other code
            // go to onRefused, which by default calls onError with the server's code; a null
            // result gives onError(-1).
            if (result == null) {
                callback.onError(-1, NET_ERROR);
            } else if (result.getCode() == 1 && result.getData() != null) {
                onData(result.getData());
            } else {
                onRefused(result);
            }
        }
    }

    /**
     * For answers that need no handling here; the parsed data goes straight to onSuccess.
     */
    private static class PassCall extends Call<Object> {
        PassCall(AdRequestCallback callback) {
            super(callback);
        }

        @Override
        void onData(Object data) {
            callback.onSuccess(data);
        }
    }

    /**
     * Keeps the task progress ({"done", "total"}) an answer carries.
     */
    private class ProgressCall extends Call<Map<String, Integer>> {
        /**
         * An inner class, not static, because onData writes the enclosing BookApi's counts.
         */
        ProgressCall(AdRequestCallback callback) {
            super(callback);
        }

        @Override
        void onData(Map<String, Integer> data) {
            // Both counts are replaced from the same answer before onSuccess, so they always
            // describe one answer.
            completedCount = data.get("done");
            totalCount = data.get("total");
            callback.onSuccess(data);
        }
    }
}
