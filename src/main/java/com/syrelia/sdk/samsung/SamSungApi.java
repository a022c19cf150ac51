/*
 * Sends three signed POST requests: the purchase notify that the billing classes treat as server
 * verification, an order creation, and a purchase log upload. Each method collects its fields in a
 * map, adds a signature from Crypto.sign over those fields, and hands the request to the shared
 * HttpClient with its own callback wrapper. No method returns anything, so results reach only the
 * given RequestCallback.
 */
package com.syrelia.sdk.samsung;

import a.b.a.m;
import a.b.a.q;
import a.b.a.z.e;

import com.syrelia.sdk.Config;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.f.HttpClient;
import com.syrelia.sdk.i.JsonResponseCallback;
import com.syrelia.sdk.i.RequestCallback;
import com.syrelia.sdk.i.SilentCallback;
import com.syrelia.sdk.i.StringCallback;
import com.syrelia.sdk.h.ServerConfig;
import com.syrelia.sdk.utils.Crypto;

import java.util.HashMap;
import java.util.Map;

public class SamSungApi {
    public static void notifyConsume(String paymentId, String orderId, RequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("purchase_id", paymentId);
        params.put("order_id", orderId);
        params.put("app_id", MSSdk.mfContext.appId);
        params.put("s", MSSdk.mfContext.secretKey);
        params.put("dv_id", Config.deviceId);
        // The signature is added after signing, so it is not part of the signed data, and any
        // field put after this line would not be signed either.
        params.put("signature", Crypto.sign(params));

        e<String> req = m.a(SamSungEndpoints.getNotifyUrl(), q.POST);
        req.a(params);
        HttpClient.getInstance().add(92, req, new StringCallback(callback));
    }
    public static void verifyProduct(String sku, String paymentId, String extInfo, RequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", Config.uuid);
        params.put("product_id", sku);
        params.put("device_type", "0");
        params.put("app_id", MSSdk.mfContext.appId);
        params.put("token", paymentId);
        params.put("extInfo", extInfo);
        params.put("tag", "SamSung");
        params.put("dv_id", Config.deviceId);
        params.put("signature", Crypto.sign(params));

        e<String> req = m.a(ServerConfig.getOrderCreateUrl(), q.POST);
        req.a(params);
        HttpClient.getInstance().add(10, req, new JsonResponseCallback(callback));
    }

    /**
     * Also called by OneStoreBilling; callers pass a product id or a payment id, and either one is
     * sent under order_id.
     */
    public static void uploadPurchaseLog(String originalJson, String signature, String productId, String purchaseTime, String error, RequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("originalJson", originalJson);
        params.put("signatures", signature);
        params.put("order_id", productId);
        params.put("error_detail", error);
        params.put("occured_time", purchaseTime);
        params.put("app_id", MSSdk.mfContext.appId);
        params.put("signature", Crypto.sign(params));

        e<String> req = m.a(ServerConfig.getAndroidLogUrl(), q.POST);
        req.a(params);

        HttpClient.getInstance().add(11, req, new SilentCallback(callback));
    }


}
