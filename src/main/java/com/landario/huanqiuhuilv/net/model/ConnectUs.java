/*
 * Response carrying the customer-service phone number: err_code and err_msg give the outcome of
 * the request, and the number sits under data.
 */
package com.landario.huanqiuhuilv.net.model;

/**
 * 联系我们（客服电话）
 */
public class ConnectUs {

    /**
     * err_code : 0
     * err_msg : success
     * data : {"telephone":"400-000-0000"}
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

    public static class DataEntity {
        /**
         * Kept as a string, so dashes and leading digits such as 400 come through as written.
         */
        private String telephone;

        public String getTelephone() {
            return telephone;
        }
    }
}
