/*
 * Process-wide holder of the loaded AppConfig and of flags that other screens read and write.
 * setConfig passes a new config on to AdConfigManager and AppSettings, and the getters fall back
 * to defaults or null until a config loads. The VIP dialogs' show and dismiss set the dialog
 * flags, and the shouldSkip checks read them.
 */
package app.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.ugctrill.main.entity.AppConfig;
import com.android.ugctrill.main.entity.ConfigAdScene;
import com.android.ugctrill.main.entity.ConfigimageBlur;

import ad.manager.AdConfigManager;
import app.api.service.BookApi;
import app.base.common.data.store.AppSettings;
import lib.app.core.common.ActivityNavigator;

/**
 * Holds the server config and the app-wide UI state around the VIP dialogs and ads.
 */
public class ConfigManager {
    private static volatile ConfigManager instance;

    private AppConfig config;
    /**
     * Returned by getAdSceneConfig when no config or no ad scene is loaded, so callers never get
     * null there.
     */
    private final ConfigAdScene defaultScene = new ConfigAdScene();
    private boolean dialogShowing;
    private boolean bookDialogShowing;
    private boolean needRefresh;
    private boolean autoRefresh;
    private int adShowCount;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the loaded config, hands its ad codes to AdConfigManager and stores whether it offers
     * the VIP unlock video (super mode).
     */
    public void setConfig(AppConfig config) {
        this.config = config;
        // A null config clears the held one but leaves the ad codes and the stored super mode as
        // they were.
        if (config != null) {
            AdConfigManager.getInstance().updateAdCodeConfig(config.getAd_code_config());
            // Presence alone decides: any non-null unlocker info turns super mode on.
            AppSettings.getInstance().setSuperMode(config.getVip_unlocker_info() != null);
        }
    }

    /**
     * The loaded config, or null before it loads.
     */
    public AppConfig getConfig() {
        return config;
    }

    /**
     * The config's ad scene points; the points' own defaults until a config with them loads.
     */
    public ConfigAdScene getAdSceneConfig() {
        return config != null && config.getAd_scene() != null ? config.getAd_scene() : defaultScene;
    }

    public ConfigimageBlur getImageBlur() {
        // Null both before a config loads and when the config has no image blur, so callers must
        // handle null.
        return config != null ? config.getImage_blur() : null;
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    public void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }

    public boolean isBookDialogShowing() {
        return bookDialogShowing;
    }

    /**
     * Set by the book VIP dialog while it shows.
     */
    public void setBookDialogShowing(boolean showing) {
        bookDialogShowing = showing;
    }

    /**
     * The timed book dialog is skipped while one shows or for a book VIP.
     */
    public boolean shouldSkipBookDialog() {
        // Either condition is enough to skip: a book VIP never sees the timed dialog, even when
        // none is showing.
        return bookDialogShowing || BookApi.getInstance().isBookVip();
    }

    /**
     * The timed video dialog is skipped while a VIP dialog shows or for a video VIP.
     */
    public boolean shouldSkipVideoDialog() {
        // Reads the flag that BottomDialog and ConfirmDialog set, not the book dialog flag, so the
        // two timed prompts are independent.
        return dialogShowing || BookApi.getInstance().isVip();
    }

    /**
     * In super mode the video VIP prompt is the super-user dialog.
     */
    public boolean isSuperVideoUser() {
        return AppSettings.getInstance().isSuperMode();
    }

    /**
     * True while a session's user id is held.
     */
    public boolean isLoggedIn() {
        // Depends only on BookApi's user id: null or empty means logged out.
        return !TextUtils.isEmpty(BookApi.getInstance().getUserId());
    }

    /**
     * Opens the customer service at identity (an app link or a web address); empty does nothing.
     */
    public void openService(Context context, String identity) {
        // A null intent from parseIntent means nothing opens and no error is raised.
        Intent intent = ActivityNavigator.parseIntent(identity);
        if (intent != null) {
            ActivityNavigator.start(context, intent);
        }
    }

    /**
     * Counts an insert ad shown.
     */
    public void recordAdShow() {
        // Counts for the life of the process only; it is never reset or stored, so it starts again
        // at 0 on the next launch.
        adShowCount++;
    }

    /**
     * The ad scene handed to AdDisplayer: the number of insert ads shown in this run.
     */
    public int getAdShowCount() {
        return adShowCount;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    /**
     * Set when the video list should reload on its next show.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    /**
     * Set once the floating anchor has made its first pass.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }
}
