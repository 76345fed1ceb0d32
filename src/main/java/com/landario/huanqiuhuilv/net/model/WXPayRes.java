package com.landario.huanqiuhuilv.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付 / 充值下单返回
 */
public class WXPayRes {

    /**
     * err_code : 0
     * err_msg : success
     * data : {"prepay":{"appid":"wx...","partnerid":"1900000109","prepayid":"wx2016...","package":"Sign=WXPay","noncestr":"5K8264ILTKCH16CQ2502SI8ZNMTM67VS","timestamp":1412000000,"sign":"C380BEC2BFD727A4B6845133519F3AD6"}}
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
         * Null when the server gives no prepay; the callers then report a failed payment.
         */
        private PrepayEntity prepay;

        public PrepayEntity getPrepay() {
            return prepay;
        }

        /**
         * The fields of the WeChat PayReq. "package" is a Java keyword, so that JSON key is held
         * in packageX. timestamp is a number (seconds); the callers turn it into text.
         */
        public static class PrepayEntity {
            private String appid;
            private String partnerid;
            private String prepayid;
            @SerializedName("package")
            private String packageX;
            private String noncestr;
            private int timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public int getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
