/*
 * Describes one tab or page entry by text, type, target id, image address and size strings. The
 * son_page field holds a list of further TabTarget entries, so entries can nest into a tree of any
 * depth. Every field is public with pass-through accessors and no default.
 */
package com.android.ugctrill.main.entity;

import java.util.List;

public class TabTarget {
    public String text;

    public String type;

    public String target_id;

    public String img_url;

    /**
     * The display index, height and width are stored as text, so any ordering or sizing must parse
     * them and allow for null.
     */
    public String show_index;

    public String height;

    public String width;

    /**
     * This list is null on a new instance. The getter and setter pass the same list reference
     * through, so changing the list returned by the getter changes this entry's children.
     */
    public List<TabTarget> son_page;

    public String getHeight() {
        return height;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getShow_index() {
        return show_index;
    }

    public List<TabTarget> getSon_page() {
        return son_page;
    }

    public String getTarget_id() {
        return target_id;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getWidth() {
        return width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setShow_index(String show_index) {
        this.show_index = show_index;
    }

    public void setSon_page(List<TabTarget> son_page) {
        this.son_page = son_page;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
