/*
 * Response carrying the about-us text: err_code and err_msg give the outcome of the request, and
 * the text itself sits under data.
 */
package com.landario.huanqiuhuilv.net.model;

/**
 * 关于我们
 */
public class AboutUs {

    /**
     * err_code : 0
     * err_msg : success
     * data : {"contents":"..."}
     */

    private int err_code;
    private String err_msg;
    private DataEntity data;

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
     * The object under the data key, holding only the contents text.
     */
    public static class DataEntity {
        private String contents;

        public String getContents() {
            return contents;
        }
    }
}
