/*
 * Builds server addresses from one base URL that is looked up again on each call.
 */
package app.common.core.server;

import android.text.TextUtils;

import com.android.ugctrill.AppLication;
import com.lshd.juliang.klzq.R;

/**
 * The server's base URL: system property server.url, else the string resource server_url.
 */
public class ServerUrls {
    private static final ServerUrls instance = new ServerUrls();

    public static ServerUrls getInstance() {
        return instance;
    }

    /**
     * Read on every call, so a changed setting applies to the next request; ends with '/'.
     */
    public String getBaseUrl() {
        String url = System.getProperty("server.url");
        if (TextUtils.isEmpty(url)) {
            url = AppLication.getInstance().getContext().getString(R.string.server_url);
        }
        // The slash is added only when missing, so paths can be appended directly: a base ending
        // in api becomes api/, and getReportUrl appends ad/event to it.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Where AdReporter sends ad events (query data = the event as JSON, timestamp).
     */
    public String getReportUrl() {
        return getBaseUrl() + "ad/event";
    }
}
