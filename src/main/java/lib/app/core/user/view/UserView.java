/*
 * Callbacks UserPresenter makes; loadUserInfo reports through the action-tagged methods,
 * loadCacheSize through showCacheSize in MB.
 */
package lib.app.core.user.view;

import com.android.ugctrill.user.entity.HMSUserInfo;

/**
 * Receives UserPresenter results. The action string is the one the caller passed in ("1" shows a
 * loading dialog, "0" loads silently).
 */
public interface UserView {
    void showLoadingView(String action);

    void showUserInfo(String action, HMSUserInfo userInfo);

    void showCacheSize(double cacheSize);

    void showErrorView(String action, int code, String msg);

    /**
     * UserPresenter never calls this untagged form.
     */
    void showErrorView(int code, String msg);
}
