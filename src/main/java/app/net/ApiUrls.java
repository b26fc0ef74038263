/*
 * Builds each API address by appending a fixed path to the base URL that ServerUrls returns at
 * call time, so a change of base URL applies to the next call. The class holds no state besides
 * its single instance. Request parameters are not part of these addresses; each getter returns
 * only the base joined to a path.
 */
package app.net;

import app.common.core.server.ServerUrls;

/**
 * The server's API addresses. Every request also carries BookApi's common params (device_id,
 * token); the params named here come on top.
 */
public class ApiUrls {
    /**
     * The instance is created eagerly when the class loads, so no locking is needed.
     */
    private static final ApiUrls instance = new ApiUrls();

    public static ApiUrls getInstance() {
        return instance;
    }

    /**
     * This is plain concatenation, and the paths have no leading slash, so the base must end in
     * one: a base ending in "api/" plus "user/login" gives ".../api/user/login".
     */
    private String url(String path) {
        return ServerUrls.getInstance().getBaseUrl() + path;
    }

    /** Device login, no token: HMSUserInfo with the session token. */
    public String getLoginUrl() {
        return url("user/login");
    }

    /** HMSUserInfo of the session. */
    public String getUserInfoUrl() {
        return url("user/info");
    }

    /** to_userid: HMSAnchorInfo. */
    public String getAnchorInfoUrl() {
        return url("user/anchor");
    }

    /** Task progress: {"done": n, "total": n}. */
    public String getTaskProgressUrl() {
        return url("task/progress");
    }

    /** AppConfig. */
    public String getConfigUrl() {
        return url("config");
    }

    /** IndexBookData. */
    public String getBookIndexUrl() {
        return url("book/index");
    }

    /** data_type, page, size: a list of BookIInfo. */
    public String getBookListUrl() {
        return url("book/list");
    }

    /** book_id: BookDetailsData. */
    public String getBookDetailsUrl() {
        return url("book/details");
    }

    /** book_id, chapter_id: ChapterData; code 4000 asks for a reward ad, 0 for VIP. */
    public String getChapterUrl() {
        // The same address serves every chapter; which chapter is read depends only on the
        // parameters sent with it.
        return url("book/chapter");
    }

    /** book_id: toggles the follow state, BookResult. */
    public String getCollectBookUrl() {
        return url("book/collect");
    }

    /** book_id: BookLockerStatus. */
    public String getLockerStatusUrl() {
        return url("book/locker");
    }

    /** category, page, size: a list of HMSMedia. */
    public String getMediaListUrl() {
        return url("media/list");
    }

    /** to_userid, page, size: a list of the media of that user. */
    public String getUserMediaListUrl() {
        return url("media/user");
    }

    /** id: HMSMediaByInfo; code 4000 asks for an ad first. */
    public String getMediaInfoUrl() {
        return url("media/info");
    }

    /** id: HMSApiResult. */
    public String getLikeUrl() {
        return url("media/like");
    }

    /** id, position, source, ad_type, ad_code. */
    public String getAdReportUrl() {
        return url("ad/report");
    }

    /** id or book_id + chapter_id, position, source, ad_type, ad_code: the task progress. */
    public String getRewardUrl() {
        // Shares the parameter set of the ad report address.
        return url("ad/reward");
    }

    /** pos_id, app_id: "1" when the ad is on. */
    public String getAdSwitchUrl() {
        return url("ad/switch");
    }
}
