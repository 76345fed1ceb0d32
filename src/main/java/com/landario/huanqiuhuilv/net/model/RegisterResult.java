/*
 * Holds a reply with an int error code, a message and a DataEntity wrapping one return_message
 * String, all set and read through plain accessors.
 */
package com.landario.huanqiuhuilv.net.model;

public class RegisterResult {

    private int err_code;
    private String err_msg;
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

        /**
         * The only payload field. getData() returns null until setData is called, so reading
         * getReturn_message needs a null check on data first.
         */
        private String return_message;

        public void setReturn_message(String return_message) {
            this.return_message = return_message;
        }

        public String getReturn_message() {
            return return_message;
        }
    }
}
