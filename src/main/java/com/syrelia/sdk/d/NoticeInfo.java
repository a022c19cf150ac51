package com.syrelia.sdk.d;

/**
 * The notice and customer service setting kept from the last successful init.
 */
public class NoticeInfo {
    public static String content;
    public static String href;
    public static boolean force;
    public static String csCtrl;
}
