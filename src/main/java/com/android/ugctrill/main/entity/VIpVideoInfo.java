/*
 * All three values are text with no default, so the reader must parse the size and any getter may
 * return null.
 */
package com.android.ugctrill.main.entity;

/**
 * The VIP unlock video: its address and size (as text).
 */
public class VIpVideoInfo {
    private String url;
    private String width;
    private String height;

    public String getUrl() {
        return url;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
