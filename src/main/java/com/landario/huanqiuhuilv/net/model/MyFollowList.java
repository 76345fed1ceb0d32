/*
 * Holds a reply with an int error code, a message and a list of DataEntity records. Each record
 * pairs a user_id with a follow_user_id plus name, avatar, level and add time, all as Strings.
 * Data passes straight from setters to getters without validation.
 */
package com.landario.huanqiuhuilv.net.model;

import java.util.List;

public class MyFollowList {

    private int err_code;
    private String err_msg;
    /**
     * Held by reference as given to setData; it is null until set, so iterating getData needs a
     * null check.
     */
    private List<DataEntity> data;

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String ID;
        /**
         * user_id and follow_user_id are separate Strings; nothing here stops them from being
         * equal or detects duplicate records in the list.
         */
        private String user_id;
        private String follow_user_id;
        private String follow_user_name;
        /**
         * Shares its name with the field in MessageList.DataEntity, but the two classes share no
         * type.
         */
        private String easemob_user_id;
        private String follow_avatar_url;
        /**
         * Kept as a String even when it holds digits, so numeric comparison needs parsing;
         * Integer.parseInt on null or non-digit text throws NumberFormatException.
         */
        private String follow_user_level;
        private String add_time;

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setFollow_user_id(String follow_user_id) {
            this.follow_user_id = follow_user_id;
        }

        public void setFollow_user_name(String follow_user_name) {
            this.follow_user_name = follow_user_name;
        }

        public void setEasemob_user_id(String easemob_user_id) {
            this.easemob_user_id = easemob_user_id;
        }

        public void setFollow_avatar_url(String follow_avatar_url) {
            this.follow_avatar_url = follow_avatar_url;
        }

        public void setFollow_user_level(String follow_user_level) {
            this.follow_user_level = follow_user_level;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getID() {
            return ID;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getFollow_user_id() {
            return follow_user_id;
        }

        public String getFollow_user_name() {
            return follow_user_name;
        }

        public String getEasemob_user_id() {
            return easemob_user_id;
        }

        public String getFollow_avatar_url() {
            return follow_avatar_url;
        }

        public String getFollow_user_level() {
            return follow_user_level;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
