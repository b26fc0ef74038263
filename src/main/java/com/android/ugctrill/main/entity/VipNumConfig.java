/*
 * Holds two limit counts as public strings with plain accessors; both stay null until set.
 */
package com.android.ugctrill.main.entity;

public class VipNumConfig {
    //stop_num             先观看本数
    //stop_video_num       先观看视频数
    public String stop_num;
    /**
     * Like stop_num, this count is text, so a caller that compares it with a number must parse it
     * first.
     */
    public String stop_video_num;

    public String getStop_num() {
        return stop_num;
    }

    public String getStop_video_num() {
        return stop_video_num;
    }

    public void setStop_num(String stop_num) {
        this.stop_num = stop_num;
    }

    public void setStop_video_num(String stop_video_num) {
        this.stop_video_num = stop_video_num;
    }
}
