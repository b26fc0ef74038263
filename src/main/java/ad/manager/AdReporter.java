/*
 * Reports ad lifecycle events to the app's report server and SDK error codes to analytics.
 * logAdLoad, logAdFailure, logAdShow and logAdRenderError each fill an AdEventLog through
 * logAdEvent and pass it to ThreadPoolManager as an EventUploadTask. That task adds the site and
 * soft ids, serializes the event with Gson and sends a GET request built by appendQueryParams
 * through OkHttp. reportSdkErrorCode maps known error codes to a MobclickAgent event name and a
 * UMCrash custom log through logUmengError. The Gson instance and the channel config are created
 * lazily and then reused.
 */
package ad.manager;

import android.content.Context;
import android.text.TextUtils;

import app.util.DataUtils;

import com.android.ugctrill.AppLication;
import com.android.ugctrill.bytes.entity.AdEventLog;
import com.android.ugctrill.main.entity.ApkConfig;
import com.android.ugctrill.user.entity.AppException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.umcrash.UMCrash;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.common.core.server.ServerUrls;
import app.api.service.BookApi;

/**
 * 上报广告异常
 */

public class AdReporter {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile AdReporter instance;

    /**
     * Built on the first getGsonInstance call and then shared by upload tasks running on pool
     * threads.
     */
    public Gson gson;
    /**
     * Read by the first upload task that finds it null; while it stays null, each task tries the
     * lookup again and falls back to fixed ids.
     */
    public ApkConfig apkConfig;

    /**
     * These tags reach UMCrash as the exTag of logUmengError, one for each error family in
     * reportSdkErrorCode.
     */
    public String ttEventTag = "TTRewardVideoException";
    public String tsEventTag = "TSRewardVideoException";
    public String ksEventTag = "KSRewardVideoException";

    public static AdReporter getInstance() {
        if (instance == null) {
            synchronized (AdReporter.class) {
                if (instance == null) {
                    instance = new AdReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Appends each entry as key=value. The first entry uses '?' unless url already has one, and
     * the rest use '&'. Values go in unencoded, and order follows the map's iteration. Example:
     * "/r" with data=x becomes "/r?data=x", and a second entry adds "&timestamp=...".
     */
    public final String appendQueryParams(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        if (params != null && params.size() > 0) {
            boolean hasQuery = url.contains("?");
            int position = 0;
            for (Map.Entry<String, String> item : params.entrySet()) {
                if (position == 0 && !hasQuery) {
                    builder.append("?" + item.getKey() + "=" + item.getValue());
                } else {
                    builder.append("&" + item.getKey() + "=" + item.getValue());
                }
                position++;
            }
        }
        return builder.toString();
    }

    public final OkHttpClient createHttpClient() {
        // Each call builds a new client with 15-second connect, write and read timeouts, so every
        // upload gets its own client.
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public final Gson getGsonInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Runnable that completes and sends one event on a pool thread; as an inner class it uses the
     * outer reporter's apkConfig, Gson instance and URL helpers.
     */
    public class EventUploadTask implements Runnable {

        public AdEventLog event;

        public EventUploadTask(AdEventLog event) {
            this.event = event;
        }

        @Override
        public void run() {
            // After a successful send the event is set to null, so running the same task again
            // does nothing.
            if (event != null) {
                if(apkConfig == null) {
                    // The lookup happens here, off the caller's thread, and the result is cached
                    // on the shared reporter for later tasks.
                    apkConfig = DataUtils.getInstance().getChannelConfig(AppLication.getInstance().getContext());
                }
                if(apkConfig != null) {
                    event.setSite_id(apkConfig.getSite_id());
                    event.setSoft_id(apkConfig.getSoft_id());
                }else{
                    // Fixed fallback ids used when no channel config is available.
                    event.setSite_id("app_group");
                    event.setSoft_id("0");
                }

                Map<String, String> params = new HashMap<>();
                // The explicit type makes Gson serialize the object as AdEventLog.
                Type type = new TypeToken<AdEventLog>() {}.getType();
                String eventStr = getGsonInstance().toJson(event, type);
                try {
                    // The JSON is URL-encoded here because appendQueryParams inserts values as
                    // they are; the timestamp is in Unix seconds, e.g. 12345678 ms becomes
                    // "12345".
                    params.put("data", URLEncoder.encode(eventStr, "UTF-8"));
                    params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The result takes the form url?data=...&timestamp=..., or the two parameters in
                // the other order, because HashMap iteration order is not fixed.
                String url = ServerUrls.getInstance().getReportUrl();
                url = appendQueryParams(url, params);
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                Request request = builder.build();

                try {
                    // A blocking call on the pool thread. The response is not inspected but closed,
                    // releasing its connection; I/O and runtime failures are printed and the event
                    // is not retried.
                    createHttpClient().newCall(request).execute().close();
                    event = null;
                }catch (IOException e) {
                    e.printStackTrace();
                }catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public final void logAdEvent(String adSource, String adPosition, String type, String code, String adStatus, String errorCode, String event) {
        // Events without a code or a status are dropped. Otherwise the log is built on the
        // caller's thread and sent on the pool, so this method returns at once.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(adStatus)) {
            AdEventLog adEventLog = new AdEventLog();
            adEventLog.setAd_code(code);
            adEventLog.setAd_position(adPosition);
            adEventLog.setAd_source(adSource);
            adEventLog.setAd_status(adStatus);
            adEventLog.setAd_type(type);
            adEventLog.setError_code(errorCode);
            adEventLog.setEvent(event);
            adEventLog.setPackage_name("com.example.app");
            // User and device ids are taken from BookApi when the event is logged, not when it is
            // uploaded.
            adEventLog.setUserid(BookApi.getInstance().getUserId());
            adEventLog.setDevice_id(BookApi.getInstance().getDeviceId());
            adEventLog.setApp_version("33100");
            ThreadPoolManager.getInstance().execute(new EventUploadTask(adEventLog));
        }
    }

    /**
     * Load event: status "1", error code "0" and empty event text.
     */
    public void logAdLoad(String adSource, String adPosition, String type, String code) {
        logAdEvent(adSource, adPosition, type, code, "1", "0", "");
    }

    /**
     * Failure event: status "2", carrying the SDK's error code and message.
     */
    public void logAdFailure(String adSource, String adPosition, String type, String code, String errorCode, String error) {
        logAdEvent(adSource, adPosition, type, code, "2", errorCode, error);
    }

    /**
     * Show event: status "3" with no error.
     */
    public void logAdShow(String adSource, String adPosition, String type, String code) {
        logAdEvent(adSource, adPosition, type, code, "3", "0", "");
    }

    /**
     * Render-error event: status "4", carrying the error code and message.
     */
    public void logAdRenderError(String adSource, String adPosition, String type, String code, String errorCode, String error) {
        logAdEvent(adSource, adPosition, type, code, "4", errorCode, error);
    }

    public final void logUmengError(Context context, boolean condition, String exTag, String eventTag, int errorCode, String errorTag, String methodTag, String exception) {
        // When condition is false nothing is sent. Otherwise three records go out: a counted event
        // named eventTag, an "error_event_content" event that maps the code as text to errorTag,
        // and an AppException serialized by a new Gson into a UMCrash custom log tagged exTag.
        // Example: code 5004 with errorTag "no fill" gives the map {"5004": "no fill"}.
        if (condition) {
            MobclickAgent.onEvent(context, eventTag);
            Map<String, String> content = new HashMap<>();
            content.put("" + errorCode, errorTag);
            MobclickAgent.onEventObject(context, "error_event_content", content);
            AppException appException = new AppException(errorCode, errorTag, methodTag, exception);
            String errorInfo = new Gson().toJson(appException);
            UMCrash.generateCustomLog(errorInfo, exTag);
        }
    }

    public void reportSdkErrorCode(Context context, String methodTag, int code, String error, String exception) {
        // Each flag is true when its string is non-empty, and it decides whether codes of that
        // family are logged; codes outside every group below are ignored.
        boolean tt = !TextUtils.isEmpty("");//不为空就是true
        boolean gdt = !TextUtils.isEmpty("");
        boolean ks = !TextUtils.isEmpty("YOUR_KS_APP_ID");
        //包名无效（整型）
        if (code == 40018 || code == 310004 || code == 5006) {
            // Inside each group a code goes to one family, whose flag, crash tag and event-name
            // suffix are used together; for example, 5006 uses gdt, tsEventTag and the "_tx"
            // event.
            if (code == 40018) {
                logUmengError(context, tt, ttEventTag, "event_sdk_packagename_invalid", code, error, methodTag, exception);
            } else if (code == 5006) {
                logUmengError(context, gdt, tsEventTag, "event_sdk_packagename_invalid_tx", code, error, methodTag, exception);
            } else {
                logUmengError(context, ks, ksEventTag, "event_sdk_packagename_invalid_ks", code, error, methodTag, exception);
            }
        }
        //媒体ID无效（整型）
        else if (code == 310002 || code == 40009) {
            if (code == 40009) {
                logUmengError(context, tt, ttEventTag, "event_sdk_appid_invalid", code, error, methodTag, exception);
            } else {
                logUmengError(context, ks, ksEventTag, "event_sdk_appid_invalid_ks", code, error, methodTag, exception);
            }
        }
        //无法加载广告（整型）
        else if (code == 20001 || code == 5004 || code == 40003 || code == 40002 || code == 40004 || code == 6000) {
            if (code == 5004 || code == 6000) {
                logUmengError(context, gdt, tsEventTag, "event_sdk_no_ad_tx", code, error, methodTag, exception);
            } else if (code == 40002 || code == 40003 || code == 40004) {
                logUmengError(context, ks, ksEventTag, "event_sdk_no_ad_ks", code, error, methodTag, exception);
            } else {
                logUmengError(context, tt, ttEventTag, "event_sdk_no_ad", code, error, methodTag, exception);
            }
        }
        //版本过低，需要更新版本（整型）
        else if (code == 40024 || code == 40029) {
            logUmengError(context, tt, ttEventTag, "event_sdk_update", code, error, methodTag, exception);
        }
        //无效的广告位ID（整型）
        else if (code == 40016 || code == 40006 || code == 4003 || code == 330004 || code == 330002) {
            if (code == 4003) {
                logUmengError(context, gdt, tsEventTag, "event_sdk_id_invalid_tx", code, error, methodTag, exception);
            } else if (code == 40016 || code == 40006) {
                // The condition is false for 40016, so in this pair only 40006 can be logged under
                // event_sdk_id_invalid.
                logUmengError(context, tt && code != 40016, ttEventTag, "event_sdk_id_invalid", code, error, methodTag, exception);
            } else {
                logUmengError(context, ks, ksEventTag, "event_sdk_id_invalid_ks", code, error, methodTag, exception);
            }

        }
        //AppId被禁用（整型)
        else if (code == 310003 || code == 5019) {
            if (code == 5019) {
                logUmengError(context, tt, ttEventTag, "event_sdk_appid_forbid", code, error, methodTag, exception);
            } else {
                logUmengError(context, ks, ksEventTag, "event_sdk_appid_forbid_ks", code, error, methodTag, exception);
            }
        }
        //广告位ID被禁用（整型）
        else if (code == 330003 || code == 5018) {
            if (code == 5018) {
                logUmengError(context, tt, ttEventTag, "event_sdk_id_forbid", code, error, methodTag, exception);
            } else {
                logUmengError(context, ks, ksEventTag, "event_sdk_id_forbid_ks", code, error, methodTag, exception);
            }
        }
        //账号被禁用（整型）
        else if (code == 320003) {
            logUmengError(context, ks, ksEventTag, "event_sdk_account_forbid", code, error, methodTag, exception);
        }
        //Android签名验证失败
        else if (code == 40021) {
            logUmengError(context, tt, ttEventTag, "event_sdk_sha1_invalid", code, error, methodTag, exception);
        }
    }

}
