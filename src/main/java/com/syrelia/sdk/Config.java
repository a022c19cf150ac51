package com.syrelia.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Values shared across the SDK. price is a decimal string such as "4.99".
 */
public class Config {
    public static String sdkVersion = "1.0.0";
    public static Map<String, Object> cache = new HashMap<>();
    public static String uuid = "";
    public static String deviceId;
    public static String price = "0.00";
}
