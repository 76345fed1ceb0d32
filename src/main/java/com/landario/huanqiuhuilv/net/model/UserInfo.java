/*
 * Holds a user-profile response: an error code, an error message and one DataEntity with identity,
 * level, contact and session fields. Nothing is derived or validated: each setter stores its
 * argument and each getter returns the stored value. A DataEntity that was never set is null, and
 * its unset fields are null too.
 */
package com.landario.huanqiuhuilv.net.model;

public class UserInfo {

    /**
     * An int defaulting to 0, so a response object with no code set cannot be told apart from one
     * whose code was set to 0.
     */
    private int err_code;
    private DataEntity data;
    private String err_msg;

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Same field set as UserLogin.DataEntity but a separate type, so moving data between them
     * means copying each field.
     */
    public static class DataEntity {
        private String easemob_user_id;
        private String channel;
        private String union_id;
        /**
         * session_id is stored and returned as plain text with no expiry or format attached; this
         * object neither refreshes nor clears it.
         */
        private String session_id;
        private String update_time;
        private String ID;
        private String user_name;
        /**
         * level_id and level_title are set independently; nothing keeps the title matching the id.
         */
        private String level_id;
        private String level_title;
        /**
         * telephone is free text; no format or length check happens here.
         */
        private String telephone;
        private String avatar_url;

        public void setEasemob_user_id(String easemob_user_id) {
            this.easemob_user_id = easemob_user_id;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setUnion_id(String union_id) {
            this.union_id = union_id;
        }

        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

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

        public String getEasemob_user_id() {
            return easemob_user_id;
        }

        public String getChannel() {
            return channel;
        }

        public String getUnion_id() {
            return union_id;
        }

        public String getSession_id() {
            return session_id;
        }

        public String getUpdate_time() {
            return update_time;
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
    }
}
