/*
 * Callbacks StartPresenter invokes: config results after loadConfig, login outcomes after login.
 */
package core.app.common.start.view;

import com.android.ugctrill.main.entity.AppConfig;

/**
 * The launch screen as StartPresenter drives it.
 */
public interface StartView {
    void showConfig(AppConfig config);

    void showErrorView(int errorCode, String msg);

    void showLoginSuccess();

    void showLoginError(int errorCode, String msg);
}
