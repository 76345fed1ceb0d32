/*
 * Holds one response to a send operation: an error code and message next to a single nested
 * DataEntity record that carries who posted which contents on which diary and when. Every member
 * is a plain field with a setter and a getter, and nothing is checked, converted or derived.
 * Whatever the setters receive is exactly what the getters hand back.
 */
package com.landario.huanqiuhuilv.net.model;

public class SendCommit {

    /**
     * Stays null until setData is called, and getData returns it unchecked, so callers must test
     * it before reading nested fields.
     */
    private DataEntity data;
    /**
     * A primitive int, so an object that never had a code set reads as 0 rather than null.
     */
    private int err_code;
    private String err_msg;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public DataEntity getData() {
        return data;
    }

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public static class DataEntity {
        private String ID;
        private String user_id;
        private String user_name;
        private String avatar_url;
        private String diary_id;
        private String contents;
        private String add_time;

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public void setDiary_id(String diary_id) {
            this.diary_id = diary_id;
        }

        public void setContents(String contents) {
            this.contents = contents;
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

        public String getUser_name() {
            return user_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getDiary_id() {
            return diary_id;
        }

        public String getContents() {
            return contents;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
