/*
 * Describes one tab label as a title, an image string and a jump address, each a public string
 * with a pass-through getter and setter that is null until set.
 */
package com.android.ugctrill.main.entity;

public class ConfigTabTag {
    public String title;    //标签
    public String tag_img;    //标签图片
    public String jump_url;    //标签点击时跳转的地址

    public String getJump_url() {
        return jump_url;
    }

    public String getTag_img() {
        return tag_img;
    }

    public String getTitle() {
        return title;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setTag_img(String tag_img) {
        this.tag_img = tag_img;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
