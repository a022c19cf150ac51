/*
 * Sends the two server calls of a OneStore purchase. createOrder registers an order for a sku with
 * the store token and extra info. verifyPurchase posts the store's purchase JSON and signature for
 * an order to the OneStore notify endpoint. Both build a parameter map, sign it with Crypto.sign
 * and queue the post on the shared HttpClient.
 */
package com.syrelia.sdk.onestore;

import a.b.a.m;
import a.b.a.q;
import a.b.a.z.e;

import com.syrelia.sdk.Config;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.f.HttpClient;
import com.syrelia.sdk.h.ServerConfig;
import com.syrelia.sdk.i.JsonResponseCallback;
import com.syrelia.sdk.i.RequestCallback;
import com.syrelia.sdk.i.StringCallback;
import com.syrelia.sdk.utils.Crypto;

import java.util.HashMap;
import java.util.Map;

public class OneStoreApi {

    /**
     * The "tag" field is always "OneStore".
     */
    public static void createOrder(String sku, String token, String extInfo, final RequestCallback listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", Config.uuid);
        params.put("product_id", sku);
        params.put("device_type", "0");
        params.put("app_id", MSSdk.mfContext.appId);
        params.put("token", token);
        params.put("extInfo", extInfo);
        params.put("tag", "OneStore");
        params.put("dv_id", Config.deviceId);
        // The signature covers only the entries put above it, so any new parameter must be added
        // before this line to be signed.
        params.put("signature", Crypto.sign(params));
        e<String> request = m.a(ServerConfig.getOrderCreateUrl(), q.POST);
        request.a(params);
        // The value 10 is the what value that JsonResponseCallback hands back in onFailure.
        HttpClient.getInstance().add(10, request, new JsonResponseCallback(listener));
    }

    /**
     * The response goes through StringCallback, so its status is never checked.
     */
    public static void verifyPurchase(String originalJson, String signature, String orderId, final RequestCallback listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("originalJson", originalJson);
        // Key "signatures" carries the store's purchase signature, kept apart from the request's
        // own "signature" below.
        params.put("signatures", signature);
        params.put("order_id", orderId);
        // The app's secretKey is sent as "s" and is part of the signed map.
        params.put("s", MSSdk.mfContext.secretKey);
        params.put("app_id", MSSdk.mfContext.appId);
        params.put("dv_id", Config.deviceId);
        params.put("signature", Crypto.sign(params));
        e<String> request = m.a(ServerConfig.getOneStoreNotifyUrl(), q.POST);
        request.a(params);
        // The value 91 is the what value that StringCallback passes to onFailed.
        HttpClient.getInstance().add(91, request, new StringCallback(listener));
    }

}
