/*
 * Models the reply to a password reset: an error code and message wrapping a single text message
 * for display, such as the success message in the sample.
 */
package com.landario.huanqiuhuilv.net.model;

/**
 * 找回密码响应
 */
public class FindPwdRes {

    /**
     * err_code : 0
     * err_msg : success
     * data : {"return_message":"密码重置成功"}
     */

    private int err_code;
    private String err_msg;
    /**
     * return_message : 密码重置成功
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
     * Returns the stored data object, or null until setData runs; check it before calling
     * getReturn_message.
     */
    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String return_message;

        public void setReturn_message(String return_message) {
            this.return_message = return_message;
        }

        public String getReturn_message() {
            return return_message;
        }
    }
}
