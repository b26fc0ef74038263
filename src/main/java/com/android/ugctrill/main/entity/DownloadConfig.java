/*
 * Holds a package name, an h5 address and an apk path as public strings with pass-through getters
 * and setters, all null until assigned.
 */
package com.android.ugctrill.main.entity;

public class DownloadConfig {

    public String package_name;

    public String h5_url;

    public String apk_path;

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getApk_path() {
        return apk_path;
    }

    public void setApk_path(String apk_path) {
        this.apk_path = apk_path;
    }



}
