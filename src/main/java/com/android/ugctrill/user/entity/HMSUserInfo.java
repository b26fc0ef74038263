/*
 * Holds a user profile: identity and login token, display details, contact phone, and VIP status
 * and counters for both the main section and the comic section. Every value is a string, including
 * flags and counts. sex, is_vip, look_num, config_num and money start at "0", while the comic
 * fields and all identity fields start null, so the two groups of counters behave differently
 * before data arrives. toString lists every field for logging.
 */
package com.android.ugctrill.user.entity;

public class HMSUserInfo {

    public String userid;
    public String nickname;
    public String avatar;
    public String signature;
    public String token;
    public String position;

    /**
     * These five defaults give a zero or non-VIP reading for a freshly built profile; any setter
     * can replace them with null.
     */
    public String sex = "0";
    public String is_vip = "0";
    public String look_num = "0";
    public String config_num = "0";
    public String money="0";
    public String phone;
    /**
     * Unlike is_vip and the other counters above, the comic fields have no default and are null
     * until set.
     */
    public String is_book_vip;//漫画会员
    public String book_look_num;//漫画浏览量
    public String book_config_num;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIs_book_vip() {
        return is_book_vip;
    }

    public void setIs_book_vip(String is_book_vip) {
        this.is_book_vip = is_book_vip;
    }

    public String getBook_look_num() {
        return book_look_num;
    }

    public void setBook_look_num(String book_look_num) {
        this.book_look_num = book_look_num;
    }

    public String getBook_config_num() {
        return book_config_num;
    }

    public void setBook_config_num(String book_config_num) {
        this.book_config_num = book_config_num;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getLook_num() {
        return look_num;
    }

    public void setLook_num(String look_num) {
        this.look_num = look_num;
    }

    public String getConfig_num() {
        return config_num;
    }

    public void setConfig_num(String config_num) {
        this.config_num = config_num;
    }

    /**
     * A no-argument constructor keeps the field defaults above; it is the only constructor, so
     * every instance starts from them.
     */
    public HMSUserInfo() {
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order, including token and phone, and prints
        // unset fields as null inside the quotes.
        return "HMSUserInfo{" +
                "userid='" + userid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", signature='" + signature + '\'' +
                ", token='" + token + '\'' +
                ", position='" + position + '\'' +
                ", sex='" + sex + '\'' +
                ", is_vip='" + is_vip + '\'' +
                ", look_num='" + look_num + '\'' +
                ", config_num='" + config_num + '\'' +
                ", money='" + money + '\'' +
                ", phone='" + phone + '\'' +
                ", is_book_vip='" + is_book_vip + '\'' +
                ", book_look_num='" + book_look_num + '\'' +
                ", book_config_num='" + book_config_num + '\'' +
                '}';
    }
}
