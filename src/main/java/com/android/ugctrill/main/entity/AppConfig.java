/*
 * Gathers the whole app config read from the server into one object: the tab list, the ad codes
 * and ad scenes, several promotion configs that share the ConfigActivity shape, the task and
 * VIP-stop settings, the blur setting and the VIP unlock video. No field has a default, so any
 * getter may return null, and callers need a null check, as MainActivity makes for the tabs. Flags
 * and numbers are kept as text, so ad_switch is compared with "1" and is not parsed as a number.
 */
package com.android.ugctrill.main.entity;

import java.util.List;

/**
 * The app config from the server: tabs, ad codes and scenes, activity, event, task, VIP-stop and
 * blur configs.
 */
public class AppConfig {
    /**
     * The tabs MainActivity hands to IndexTabFragment; null when the config has none.
     */
    private List<TabTarget> tabs;
    private AdCodeConfig ad_code_config;
    private ConfigAdScene ad_scene;
    private ConfigActivity activity_config;
    private ConfigActivity activity_config2;
    private ConfigActivity video_activity_config2;
    private ConfigActivity book_activity_config;
    private ConfigActivity book_activity_config2;
    /**
     * event_config and book_event_config use the same ConfigActivity shape as the activity
     * configs, so they carry the same images, sizes and jump address fields.
     */
    private ConfigActivity event_config;
    private ConfigActivity book_event_config;
    private ConfigTaskType task_config;
    private VipNumConfig vip_stop;
    private ConfigimageBlur image_blur;
    private VIpVideoInfo vip_unlocker_info;
    private String service_identity;
    /** Read by DataUtils: the floating anchor avatar (seconds per pass, seconds between, image). */
    private String time_length;
    private String pic_time_space;
    private String anchor_avatar;
    /** Read by DataUtils: "1" turns on the revive ad after the VIP dialogs / the revive reward video. */
    private String ad_switch;
    private String vip_reward_video_disabled;

    /**
     * Returns the stored list itself, with no copy made here, so a change to it is seen by every
     * holder of this config.
     */
    public List<TabTarget> getTabs() {
        return tabs;
    }

    public AdCodeConfig getAd_code_config() {
        return ad_code_config;
    }

    public ConfigAdScene getAd_scene() {
        return ad_scene;
    }

    public ConfigActivity getActivity_config() {
        return activity_config;
    }

    public ConfigActivity getActivity_config2() {
        return activity_config2;
    }

    public ConfigActivity getVideo_activity_config2() {
        return video_activity_config2;
    }

    public ConfigActivity getBook_activity_config() {
        return book_activity_config;
    }

    public ConfigActivity getBook_activity_config2() {
        return book_activity_config2;
    }

    public ConfigActivity getEvent_config() {
        return event_config;
    }

    public ConfigActivity getBook_event_config() {
        return book_event_config;
    }

    public ConfigTaskType getTask_config() {
        return task_config;
    }

    public VipNumConfig getVip_stop() {
        return vip_stop;
    }

    public ConfigimageBlur getImage_blur() {
        return image_blur;
    }

    public VIpVideoInfo getVip_unlocker_info() {
        return vip_unlocker_info;
    }

    public String getService_identity() {
        return service_identity;
    }

    public String getTime_length() {
        return time_length;
    }

    public String getPic_time_space() {
        return pic_time_space;
    }

    public String getAnchor_avatar() {
        return anchor_avatar;
    }

    public String getAd_switch() {
        return ad_switch;
    }

    public String getVip_reward_video_disabled() {
        return vip_reward_video_disabled;
    }
}
