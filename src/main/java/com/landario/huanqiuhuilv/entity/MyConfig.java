/*
 * Holds mutable static flags shared across the process; each starts at the value shown and keeps
 * any change only while the process lives.
 */
package com.landario.huanqiuhuilv.entity;

/**
 * 一些配置变量
 */

public class MyConfig {
    public static boolean canPush = true;
    public static boolean isFirst = true;
    public static boolean AutoLogin = true;
    public static boolean RemeberMe = true;
    public static boolean isRegVisitorJpush = false; //标记是否已经注册过 游客 Jpush
    public static boolean isRegUserJpush = false; //标志已经注册过 正常用户的 Jpush
}
