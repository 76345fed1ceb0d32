/*
 * Models the detail response for a single love-fresh entry: an error code and message wrapping one
 * record with title, contents, depart_date and timestamp. Its DataEntity has the same fields as
 * the one in LoveFreshs, but the two are separate types, so a list item must be copied field by
 * field to become a detail.
 */
package com.landario.huanqiuhuilv.net.model;

/**
 * 恋爱鲜事详情
 */
public class LoveFreshDetial {
    /**
     * err_code : 0
     * err_msg : success
     * data : {"ID":"15","user_id":"1","title":"A story of love","depart_date":"7,13","contents":"Love is a good thing!!!","add_time":"2016-06-16 12:56:08"}
     */

    private int err_code;
    private String err_msg;
    /**
     * ID : 15
     * user_id : 1
     * title : A story of love
     * depart_date : 7,13
     * contents : Love is a good thing!!!
     * add_time : 2016-06-16 12:56:08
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

    /**
     * Returns null until setData runs; check it before reading the record.
     */
    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String ID;
        private String user_id;
        private String title;
        /**
         * Kept as raw text such as "7,13" from the sample; nothing here splits or validates it, so
         * a caller that needs its parts must split on the comma and handle missing pieces.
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

        public void setTitle(String title) {
            this.title = title;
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

        public String getTitle() {
            return title;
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
