/*
 * Shared mutable settings read by WXPayEntryActivity; assign them before that activity starts.
 */
package app.webchat.payments.agree.utils;

/**
 * 开放平台相应的常量类
 */
public class Constants {


    public static String WXAPPID = "";
    public static String wxPayType = "";
    public static String goodsType = "";
    public static String gamePack = "";
}
