/*
 * Models the reply to a logout request: an error code and message wrapping one display message.
 * Its shape matches FindPwdRes, but the types are unrelated, so neither can be used in place of
 * the other.
 */
package com.landario.huanqiuhuilv.net.model;

/**
 * 登陆退出
 */
public class LoginOut {

    /**
     * err_code : 0
     * err_msg : success
     * data : {"return_message":"退出成功"}
     */

    private int err_code;
    private String err_msg;
    /**
     * return_message : 退出成功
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
     * Null until setData runs, so check it before reading the message.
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
