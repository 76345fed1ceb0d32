package com.landario.huanqiuhuilv.net.model;

import java.util.List;

/**
 * 日记举报原因列表
 */
public class DiaryReportList {

    /**
     * err_code : 0
     * err_msg : success
     * data : [{"ID":"1","title":"色情低俗"}]
     */

    private int err_code;
    private String err_msg;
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

    /**
     * One report reason; ID is sent back as warning_id.
     */
    public static class DataEntity {
        private String ID;
        private String title;

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getID() {
            return ID;
        }

        public String getTitle() {
            return title;
        }
    }
}
