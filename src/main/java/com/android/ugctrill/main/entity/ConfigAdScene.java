/*
 * Holds one string flag for each ad placement point, mostly as enter and quit pairs, with two
 * insert points on the main page. Each field has an initializer, so it has a value before anything
 * is assigned. Every field is public and has a getter and setter that store and return the string
 * unchanged, with no parsing or validation, so callers read "0", "1" or whatever was last set.
 */
package com.android.ugctrill.main.entity;

public class ConfigAdScene {
    /**
     * The defaults differ by field. The video player enter, image player enter, plain scratch
     * enter and book details quit points start at "0", and every other point starts at "1". These
     * values stay until a setter or a direct field write replaces them.
     */
    public String videro_player_enter = "0";
    public String videro_player_quit = "1";                    //视频播放页退出点
    public String image_player_enter = "0";                    //图片播放页面进入点
    public String image_player_quit = "1";                     //图片播放页面退出点
    public String mine_enter = "1";
    public String mine_quit = "1";
    public String scratch_main_enter = "1";
    public String scratch_main_quit = "1";
    public String scratch_reward_enter = "1";                  //刮刮乐奖励入口
    public String scratch_reward_quit = "1";                   //刮刮乐奖励退出
    public String scratch_enter = "0";
    public String scratch_quit = "1";
    public String scratch_anchor_enter = "1";
    public String scratch_anchor_quit = "1";
    /**
     * Unlike the enter and quit pairs, this insert point and the tab insert point below have no
     * counterpart field.
     */
    public String main_resume_insert = "1";                    //主页回到前台插入点
    public String main_tab_insert = "1";                       //tab切换的插屏
    /**
     * The book details pair is declared after the insert points, and its getters sit first and its
     * setters last among the methods; member order has no effect on behaviour.
     */
    public String book_details_enter = "1";
    public String book_details_quit = "0";

    /**
     * Each getter returns the stored reference as is, so a field that a setter has set to null
     * comes back as null, and nothing converts it to a number; a caller testing a flag compares
     * strings.
     */
    public String getBook_details_enter() {
        return book_details_enter;
    }

    public String getBook_details_quit() {
        return book_details_quit;
    }

    public String getVidero_player_enter() {
        return videro_player_enter;
    }

    public String getVidero_player_quit() {
        return videro_player_quit;
    }

    public String getImage_player_enter() {
        return image_player_enter;
    }

    public String getImage_player_quit() {
        return image_player_quit;
    }

    public String getMine_enter() {
        return mine_enter;
    }

    public String getMine_quit() {
        return mine_quit;
    }

    public String getScratch_main_enter() {
        return scratch_main_enter;
    }

    public String getScratch_main_quit() {
        return scratch_main_quit;
    }

    public String getScratch_reward_enter() {
        return scratch_reward_enter;
    }

    public String getScratch_reward_quit() {
        return scratch_reward_quit;
    }

    public String getScratch_enter() {
        return scratch_enter;
    }

    public String getScratch_quit() {
        return scratch_quit;
    }

    public String getScratch_anchor_enter() {
        return scratch_anchor_enter;
    }

    public String getScratch_anchor_quit() {
        return scratch_anchor_quit;
    }

    public String getMain_resume_insert() {
        return main_resume_insert;
    }

    public String getMain_tab_insert() {
        return main_tab_insert;
    }

    /**
     * Setters accept any string, including null or empty, and overwrite the initializer default.
     * Because every field is public, code can also assign it directly and bypass these methods.
     */
    public void setVidero_player_enter(String videro_player_enter) {
        this.videro_player_enter = videro_player_enter;
    }

    public void setVidero_player_quit(String videro_player_quit) {
        this.videro_player_quit = videro_player_quit;
    }

    public void setImage_player_enter(String image_player_enter) {
        this.image_player_enter = image_player_enter;
    }

    public void setImage_player_quit(String image_player_quit) {
        this.image_player_quit = image_player_quit;
    }

    public void setMine_enter(String mine_enter) {
        this.mine_enter = mine_enter;
    }

    public void setMine_quit(String mine_quit) {
        this.mine_quit = mine_quit;
    }

    public void setScratch_main_enter(String scratch_main_enter) {
        this.scratch_main_enter = scratch_main_enter;
    }

    public void setScratch_main_quit(String scratch_main_quit) {
        this.scratch_main_quit = scratch_main_quit;
    }

    public void setScratch_reward_enter(String scratch_reward_enter) {
        this.scratch_reward_enter = scratch_reward_enter;
    }

    public void setScratch_reward_quit(String scratch_reward_quit) {
        this.scratch_reward_quit = scratch_reward_quit;
    }

    public void setScratch_enter(String scratch_enter) {
        this.scratch_enter = scratch_enter;
    }

    public void setScratch_quit(String scratch_quit) {
        this.scratch_quit = scratch_quit;
    }

    public void setScratch_anchor_enter(String scratch_anchor_enter) {
        this.scratch_anchor_enter = scratch_anchor_enter;
    }

    public void setScratch_anchor_quit(String scratch_anchor_quit) {
        this.scratch_anchor_quit = scratch_anchor_quit;
    }

    public void setMain_resume_insert(String main_resume_insert) {
        this.main_resume_insert = main_resume_insert;
    }

    public void setMain_tab_insert(String main_tab_insert) {
        this.main_tab_insert = main_tab_insert;
    }

    public void setBook_details_enter(String book_details_enter) {
        this.book_details_enter = book_details_enter;
    }

    public void setBook_details_quit(String book_details_quit) {
        this.book_details_quit = book_details_quit;
    }
}
