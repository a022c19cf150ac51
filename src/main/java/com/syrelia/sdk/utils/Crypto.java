/*
 * Signs the SDK's request parameters with the app's secret key.
 */
package com.syrelia.sdk.utils;

import com.syrelia.sdk.MSSdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

public class Crypto {

    /**
     * The request signature: the entries sorted by key as key=value joined by "&", the secret key
     * appended, then MD5 in lower-case hex.
     */
    public static String sign(Map<String, Object> params) {
        StringJoiner joined = new StringJoiner("&");
        // The TreeMap sorts the keys, so insertion order does not change the signature. For
        // example, {order_id=7, app_id=1} becomes "app_id=1&order_id=7".
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            joined.add(entry.getKey() + "=" + String.valueOf(entry.getValue()));
        }
        // The secret key follows the last pair with no separator, and MSSdk.init must have set it.
        String text = joined + MSSdk.mfContext.secretKey;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Writes each byte as exactly two hex digits, with negative bytes as unsigned, for
                // 32 characters in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }
}
