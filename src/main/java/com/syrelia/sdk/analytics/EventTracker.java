/*
 * Reports each purchase to the event server as one signed request and only logs the reply. track
 * builds app_id, order_id and price into a map and signs it with Crypto.sign, so MSSdk.init must
 * have set mfContext first. It then queues the request on HttpClient's shared queue, where it
 * counts as running until it finishes.
 */
package com.syrelia.sdk.analytics;

import a.b.a.m;
import a.b.a.q;
import a.b.a.z.e;

import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.f.HttpClient;
import com.syrelia.sdk.h.ServerConfig;
import com.syrelia.sdk.i.RequestCallback;
import com.syrelia.sdk.i.SilentCallback;
import com.syrelia.sdk.utils.Crypto;
import com.syrelia.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports purchases to the event server. The reply is only logged.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";

    private static EventTracker instance;

    /**
     * Created lazily on first use; synchronized so there is only one instance.
     */
    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void track(String orderId, double price) {
        Map<String, Object> params = new HashMap<>();
        // Throws a NullPointerException when MSSdk.init has not run, because mfContext is still
        // null.
        params.put("app_id", MSSdk.mfContext.appId);
        params.put("order_id", orderId);
        params.put("price", price);
        // Signs the three entries before it; the signature is not part of what it signs. A price
        // of 4.99 is signed as "4.99".
        params.put("signature", Crypto.sign(params));

        e<String> request = m.a(ServerConfig.getEventUrl(), q.POST);
        request.a(params);
        // A failure is only logged, never retried.
        HttpClient.getInstance().add(20, request, new SilentCallback(new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.d(TAG, "track " + orderId + ": " + data);
            }

            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailed(int what, String message) {
                Logger.e(TAG, "track " + orderId + " failed: " + message);
            }
        }));
    }
}
