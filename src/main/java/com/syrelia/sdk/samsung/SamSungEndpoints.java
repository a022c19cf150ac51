/*
 * Appends the notify path to ServerConfig's base URL, giving the endpoint that
 * SamSungApi.notifyConsume posts to.
 */
package com.syrelia.sdk.samsung;

import com.syrelia.sdk.h.ServerConfig;

public class SamSungEndpoints extends ServerConfig {

    public static final String getNotifyUrl() {
        return getBaseUrl() + "/rest/v2/pay/notify/SamSung";
    }
}
