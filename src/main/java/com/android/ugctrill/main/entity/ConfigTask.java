/*
 * Groups two ConfigTaskType entries, one for reading and one for video; both start null, so
 * callers must check them before reading their fields.
 */
package com.android.ugctrill.main.entity;

public class ConfigTask {
    public ConfigTaskType book;          //阅读任务
    public ConfigTaskType video;        //视频任务

    public ConfigTaskType getBook() {
        return book;
    }

    public ConfigTaskType getVideo() {
        return video;
    }

    public void setBook(ConfigTaskType book) {
        this.book = book;
    }

    public void setVideo(ConfigTaskType video) {
        this.video = video;
    }
}
