/*
 * Carries one promotion's display data, all of it as text: two images, a show flag for the small
 * one, sizes, a jump address, a close flag and the submit button's icon and text. No field has a
 * default, so each getter may return null, and flags must be compared as text by the reader.
 */
package com.android.ugctrill.main.entity;

/**
 * An activity (promotion) config: its images, sizes as text, texts and jump address.
 */
public class ConfigActivity {
    private String big_img;
    private String small_img;
    private String small_show;
    /**
     * width and height are text; a reader turning them into numbers must handle null or
     * non-numeric values.
     */
    private String width;
    private String height;
    private String view_small_width;
    private String jump_url;
    private String display_close;
    private String submit_icon;
    private String submit_text;

    public String getBig_img() {
        return big_img;
    }

    public String getSmall_img() {
        return small_img;
    }

    public String getSmall_show() {
        return small_show;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getView_small_width() {
        return view_small_width;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getDisplay_close() {
        return display_close;
    }

    public String getSubmit_icon() {
        return submit_icon;
    }

    public String getSubmit_text() {
        return submit_text;
    }
}
