package com.landario.huanqiuhuilv.net.model;

/**
 * 支付宝支付 / 充值下单返回
 */
public class AlipayRes {

    /**
     * err_code : 0
     * err_msg : success
     * data : {"prepay":{"prepay_str":"partner=...&sign=...&sign_type=RSA"}}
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
        private PrepayEntity prepay;

        public PrepayEntity getPrepay() {
            return prepay;
        }

        /**
         * prepay_str is the signed order info string handed as is to PayTask.pay.
         */
        public static class PrepayEntity {
            private String prepay_str;

            public String getPrepay_str() {
                return prepay_str;
            }
        }
    }
}
