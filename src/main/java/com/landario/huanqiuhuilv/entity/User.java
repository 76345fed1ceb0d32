/*
 * Extends the shared person model with the fields this app adds: an Easemob user id, a level id
 * and title, a union id, an update time, a channel and the way the user logged in. Every field has
 * a plain getter and setter with no checks, and the string fields stay null until set.
 */
package com.landario.huanqiuhuilv.entity;

import com.common.entity.BasePerson;

public class User extends BasePerson {

    /**
     * default : 0
     * qq : 1
     * wechat : 2
     * sina : 3
     */
    public static final int login_default = 0;
    /**
     * These codes are the values meant for login_type.
     */
    public static final int login_qq = 1;
    public static final int login_wechat = 2;
    public static final int login_sina = 3;


    private String easemob_user_id;
    private String level_id;
    private String level_title;
    private String union_id;
    private String update_time;
    /**
     * Holds one of the login_* codes; an unset int is 0, which equals login_default, and the
     * setter accepts any int.
     */
    private int login_type;

    private String channel; //渠道

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getEasemob_user_id() {
        return easemob_user_id;
    }

    public void setEasemob_user_id(String easemob_user_id) {
        this.easemob_user_id = easemob_user_id;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getLevel_title() {
        return level_title;
    }

    public void setLevel_title(String level_title) {
        this.level_title = level_title;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getLogin_type() {
        return login_type;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }
}
