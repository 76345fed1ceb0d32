/*
 * Holds a single-item reply: an int error code, a message and one DataEntity with five String
 * fields, filled and read only through plain setters and getters.
 */
package com.landario.huanqiuhuilv.net.model;

public class LoveMemory {

    private int err_code;
    private String err_msg;
    /**
     * A single object rather than a list; getData returns null when nothing was set, so callers
     * should check it before reading its fields.
     */
    private DataEntity data;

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

    public static class DataEntity {

        private String ID;
        private String user_id;
        /**
         * Kept as a String exactly as set, and no format is checked, so any date comparison must
         * parse it first.
         */
        private String depart_date;
        private String contents;
        private String add_time;

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setDepart_date(String depart_date) {
            this.depart_date = depart_date;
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

        public String getDepart_date() {
            return depart_date;
        }

        public String getContents() {
            return contents;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
