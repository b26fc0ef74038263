/*
 * Holds reward tip texts, a switch value and a display time, all as public strings with
 * pass-through getters and setters and no defaults.
 */
package com.android.ugctrill.main.entity;

public class ConfigRewardTips {
    public String txt;
    public String video_txt;
    public String office_txt;
    /**
     * The switch and the seconds value are strings, so any on/off test or count of seconds must be
     * parsed by the caller, which must also allow for null or non-numeric text.
     */
    public String offon;
    public String show_second;

    public String getTxt() {
        return txt;
    }

    public String getVideo_txt() {
        return video_txt;
    }

    public String getOffice_txt() {
        return office_txt;
    }

    public String getOffon() {
        return offon;
    }

    public String getShow_second() {
        return show_second;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setVideo_txt(String video_txt) {
        this.video_txt = video_txt;
    }

    public void setOffice_txt(String office_txt) {
        this.office_txt = office_txt;
    }

    public void setOffon(String offon) {
        this.offon = offon;
    }

    public void setShow_second(String show_second) {
        this.show_second = show_second;
    }
}
