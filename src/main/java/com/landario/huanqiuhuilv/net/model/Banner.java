/*
 * Models a banner response: an error code and message wrapping a list of entries, each pairing a
 * title and an optional picture with the diary it points to. Values are only stored by the setters
 * and returned by the getters, with no checks or conversion.
 */
package com.landario.huanqiuhuilv.net.model;

import java.util.List;

/**
 * Banner信息
 */
public class Banner {

    /**
     * err_code : 0
     * err_msg : success
     * data : [{"ID":"6","title":"恋爱一周年更换表带，AW-Hodinkee 经典复古腕表5折限时","diary_id":"100","add_time":"2016-07-17 22:35:35"},{"ID":"7","title":"米兰腕表同步出发，AW-Charriol 专业潜水腕表7折特惠","diary_id":"100","add_time":"2016-07-05 15:29:33"}]
     */

    private int err_code;
    private String err_msg;
    /**
     * ID : 6
     * title : 恋爱一周年更换表带，AW-Hodinkee 经典复古腕表5折限时
     * diary_id : 100
     * add_time : 2016-07-17 22:35:35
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

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show in this object; it is
     * null until setData is called.
     */
    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Every field is text, including ID and diary_id, so a caller that needs a number must parse
     * it; pic is absent from the sample response above and stays null until setPic runs.
     */
    public static class DataEntity {
        private String ID;
        private String title;
        private String pic;
        private String diary_id;
        private String add_time;

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setDiary_id(String diary_id) {
            this.diary_id = diary_id;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getID() {
            return ID;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getDiary_id() {
            return diary_id;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
