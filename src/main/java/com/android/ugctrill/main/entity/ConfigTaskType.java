/*
 * Describes one task as a type, a jump address and a configured count, each a public string with
 * pass-through accessors and no default.
 */
package com.android.ugctrill.main.entity;

public class ConfigTaskType {
    public String task_type;          //任务类型
    public String jump_url;        //跳转地址
    /**
     * The count is stored as text, so a caller that needs a number must parse it and allow for
     * null or non-numeric input.
     */
    public String config_num;     //任务配置的数量

    public String getConfig_num() {
        return config_num;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setConfig_num(String config_num) {
        this.config_num = config_num;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }
}
