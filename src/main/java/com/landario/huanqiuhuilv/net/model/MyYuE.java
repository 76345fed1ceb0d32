package com.landario.huanqiuhuilv.net.model;

/**
 * 我的余额和红包积分
 */
public class MyYuE {

    /**
     * err_code : 0
     * err_msg : success
     * data : {"balance":"100.00","score":"20"}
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
     * Both values are text: the screens put them straight into TextViews.
     */
    public static class DataEntity {
        private String balance;
        private String score;

        public String getBalance() {
            return balance;
        }

        public String getScore() {
            return score;
        }
    }
}
