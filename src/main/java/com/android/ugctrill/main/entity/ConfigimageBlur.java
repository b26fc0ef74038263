/*
 * Holds blur settings for one page: a switch, a radius and a sampling value, all kept as strings
 * with plain accessors.
 */
package com.android.ugctrill.main.entity;

public class ConfigimageBlur {
    public String is_blur;            //是否开启这个页面的模糊化处理
    /**
     * The radius and sampling values are not parsed here, so any numeric range or check belongs to
     * the code that reads them.
     */
    public String radius;                //模糊度
    public String sampling;                //采样数


    public String getIs_blur() {
        return is_blur;
    }

    public String getRadius() {
        return radius;
    }

    public String getSampling() {
        return sampling;
    }

    public void setIs_blur(String is_blur) {
        this.is_blur = is_blur;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setSampling(String sampling) {
        this.sampling = sampling;
    }
}
