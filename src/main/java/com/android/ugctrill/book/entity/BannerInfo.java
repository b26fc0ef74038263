/*
 * Read-only holder of one book index banner: image path, jump address and image size, all strings
 * filled from server data, with no setters.
 */
package com.android.ugctrill.book.entity;

/**
 * One banner of the book index: its image and the address it opens.
 */
public class BannerInfo {
    private String image_path;
    private String jump_url;
    /** The image's size in pixels, as text (DataUtils.getBannerWidth/Height). */
    private String width;
    private String height;

    public String getImage_path() {
        return image_path;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
