/*
 * Response for calls whose only result is an outcome: err_code, 0 in the example, plus err_msg.
 */
package com.landario.huanqiuhuilv.net.model;

/**
 * 通用返回（只看 err_code / err_msg）
 */
public class BaseResponses {

    /**
     * err_code : 0
     * err_msg : success
     */

    private int err_code;
    private String err_msg;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }
}
