/*
 * Wraps a blocking OkHttp form POST in an RxJava Observable. request defers the work until
 * subscription; execute builds the form and sends it with per-call timeouts; Gson turns the body
 * into the requested type; and a session-expired answer triggers openLogin. The call runs on
 * whatever scheduler the caller subscribes on; only openLogin switches threads, by posting to the
 * main thread. The parsed result is returned even when it carries CODE_RELOGIN, so callers still
 * see the code.
 */
package app.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.ugctrill.AppLication;
import com.android.ugctrill.user.ui.LoginRestartActivity;
import com.google.gson.Gson;
import com.huawei.iphone.domain.ResultInfo;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import rx.Observable;

/**
 * Sends requests to the app's server over OkHttp and parses the answers with Gson.
 */
public class HttpClient {
    /** Code of an answer to an unknown session. */
    public static final int CODE_RELOGIN = 1001;

    private static final HttpClient instance = new HttpClient();
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * An Observable of the answer to params POSTed as a form to url, parsed as type (null for an
     * empty body). Timeouts are in seconds. With checkSession a ResultInfo carrying CODE_RELOGIN
     * opens LoginRestartActivity.
     */
    public Observable request(final String url, final Type type, final Map<String, String> params,
                              final int connectTimeout, final int readTimeout, final boolean checkSession) {
        // fromCallable defers the network call until subscription. An exception from execute or
        // from Gson reaches the subscriber as onError.
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Gson returns null for a null body string, so the subscriber receives null in
                // that case.
                Object result = gson.fromJson(execute(url, params, connectTimeout, readTimeout), type);
                if (checkSession && result instanceof ResultInfo && ((ResultInfo) result).getCode() == CODE_RELOGIN) {
                    openLogin(((ResultInfo) result).getMessage());
                }
                return result;
            }
        });
    }

    private String execute(String url, Map<String, String> params, int connectTimeout, int readTimeout) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> item : params.entrySet()) {
            // Entries with null values are left out of the form. A null params map throws here and
            // becomes onError.
            if (item.getValue() != null) {
                form.add(item.getKey(), item.getValue());
            }
        }
        // newBuilder shares the base client's connection pool and dispatcher and overrides only
        // the two timeouts for this call.
        OkHttpClient timed = client.newBuilder().connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS).build();
        // body.string() reads the whole body and closes it.
        ResponseBody body = timed.newCall(new Request.Builder().url(url).post(form.build()).build()).execute().body();
        return body == null ? null : body.string();
    }

    private void openLogin(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context context = AppLication.getInstance().getContext();
                Intent intent = new Intent(context, LoginRestartActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context, not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The code travels as the string "1001".
                intent.putExtra("code", String.valueOf(CODE_RELOGIN));
                intent.putExtra("message", message);
                context.startActivity(intent);
            }
        });
    }
}
