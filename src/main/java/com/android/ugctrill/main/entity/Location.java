/*
 * Holds a city, a province and a coordinate pair as public strings with plain accessors and no
 * defaults.
 */
package com.android.ugctrill.main.entity;

public class Location {
    public String city;
    /**
     * The coordinates are strings rather than numbers, so callers must parse them; the field,
     * getter and setter all keep the latitudel spelling as it stands.
     */
    public String latitudel;
    public String longitude;
    public String province;


    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setLatitudel(String latitudel) {
        this.latitudel = latitudel;
    }

    public String getLatitudel() {
        return latitudel;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }
}
