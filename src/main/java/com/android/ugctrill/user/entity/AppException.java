/*
 * Holds an error code and message together with an ad code and ad scene as a plain data object; it
 * does not extend any throwable type, so it is passed around as a value, not thrown.
 */
package com.android.ugctrill.user.entity;

public class AppException {

    public int code;
    public String message;
    public String ad_code;
    public String ad_scene;

    public String getAd_code() {
        return ad_code;
    }

    public void setAd_code(String ad_code) {
        this.ad_code = ad_code;
    }

    public String getAd_scene() {
        return ad_scene;
    }

    public void setAd_scene(String ad_scene) {
        this.ad_scene = ad_scene;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Sets all four fields at once; the no-argument constructor leaves code at 0 and the strings
     * null for callers that fill them through setters.
     */
    public AppException(int code, String message, String ad_code, String ad_scene) {
        this.code = code;
        this.message = message;
        this.ad_code = ad_code;
        this.ad_scene = ad_scene;
    }

    public AppException() {
    }
}
