/*
 * Carries the result of a sign-up call: an error code and message plus a DataEntity with a return
 * message and a score. Fields are stored and returned as given, with no checks.
 */
package com.landario.huanqiuhuilv.net.model;

public class SignUp {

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
        private String return_msg;
        /**
         * Held as a String, so a caller that needs a number must parse it, and Integer.parseInt
         * throws NumberFormatException on null or non-digit text.
         */
        private String score;

        public void setReturn_msg(String return_msg) {
            this.return_msg = return_msg;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getReturn_msg() {
            return return_msg;
        }

        public String getScore() {
            return score;
        }
    }
}
