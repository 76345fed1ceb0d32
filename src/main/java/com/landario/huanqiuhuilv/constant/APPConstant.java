/*
 * Holds shared string constants: a WeChat app id, the normal-user code and the flight and hotel
 * product-type keys.
 */
package com.landario.huanqiuhuilv.constant;

/**
 * 字段
 */

public class APPConstant {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String NORMAL_USER = "1";
    public static final String product_type_flight = "flight";
    public static final String product_type_hotel = "hotel";
}
