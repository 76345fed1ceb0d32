/*
 * Holds a reply carrying an int error code, a message and a list of DataEntity records, each with
 * seven String fields. Every class only stores what its setter receives and returns it from the
 * matching getter, with no validation.
 */
package com.landario.huanqiuhuilv.net.model;

import java.util.List;

public class MessageList {

    /**
     * Defaults to 0 when never set, which is the same value an explicit 0 gives.
     */
    private int err_code;
    private String err_msg;
    /**
     * The list reference passed to setData is kept without copying; it is null until set and may
     * be empty.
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
        private String user_name;
        /**
         * The level id and its title are Strings set independently, and nothing keeps them
         * consistent with each other.
         */
        private String level_id;
        private String level_title;
        /**
         * Stored verbatim with no format or length check, and may be null.
         */
        private String telephone;
        private String avatar_url;
        private String easemob_user_id;

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setLevel_id(String level_id) {
            this.level_id = level_id;
        }

        public void setLevel_title(String level_title) {
            this.level_title = level_title;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public void setEasemob_user_id(String easemob_user_id) {
            this.easemob_user_id = easemob_user_id;
        }

        public String getID() {
            return ID;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getLevel_id() {
            return level_id;
        }

        public String getLevel_title() {
            return level_title;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getEasemob_user_id() {
            return easemob_user_id;
        }
    }
}
