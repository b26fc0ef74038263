/*
 * Process-wide holder of the super-mode flag, kept through AppConfigHelper under the key
 * super_mode; ConfigManager.setConfig writes it, and readers ask for it on each call.
 */
package app.base.common.data.store;

import app.util.AppConfigHelper;

/**
 * Settings the config decides, stored so they hold from the next start before the config loads.
 */
public class AppSettings {
    private static volatile AppSettings instance;

    /**
     * Double-checked lazy creation; the volatile field makes the fully built instance visible to
     * other threads.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Super mode: the config offers the VIP unlock video, so VIP prompts use the super-user dialog
     * and books show the super badge.
     */
    public boolean isSuperMode() {
        return AppConfigHelper.getInstance().getBoolean("super_mode");
    }

    public void setSuperMode(boolean superMode) {
        AppConfigHelper.getInstance().putBoolean("super_mode", superMode);
    }
}
