/*
 * Wraps the reply to a verification-code request: an error code, an error message and a DataEntity
 * holding one code string. Each accessor only stores or returns its field.
 */
package com.landario.huanqiuhuilv.net.model;

public class SmsCoder {

    private DataEntity data;
    private int err_code;
    private String err_msg;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public DataEntity getData() {
        return data;
    }

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public static class DataEntity {
        /**
         * Kept as a String, so any leading zeros in the code survive, for example "0042" stays
         * four characters; it is null until set.
         */
        private String verification_code;

        public void setVerification_code(String verification_code) {
            this.verification_code = verification_code;
        }

        public String getVerification_code() {
            return verification_code;
        }
    }
}
