/*
 * Handles payment results and owned entries through the object in paymentHelper, with this object
 * registered as the listener for payment, owned-list and consume results. A payment result, or
 * each entry of the owned list, goes to processPurchase. processPurchase checks the stored order
 * against Config.uuid, asks the server through SamSungApi.notifyConsume and, on an ok reply,
 * passes the payment id back to paymentHelper with this object as the listener that receives
 * consumeVOList. That listener removes the stored order for each entry. Outcomes reach the single
 * PaymentCallback set by startPayment.
 */
package com.syrelia.sdk.samsung;

import a.a.a.a.a.a.b.d;
import a.a.a.a.a.a.e.e;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.syrelia.sdk.Config;
import com.syrelia.sdk.analytics.EventTracker;
import com.syrelia.sdk.model.Order;
import com.syrelia.sdk.i.ApiResponse;
import com.syrelia.sdk.i.RequestCallback;
import com.syrelia.sdk.utils.Logger;
import com.syrelia.sdk.utils.Storage;

import java.util.ArrayList;

public class SamSungBilling implements a.a.a.a.a.a.c.b, a.a.a.a.a.a.c.a_2, a.a.a.a.a.a.c.c {
    public static final String TAG = "SamSungBilling";
    private static Context context;
    private static SamSungBilling instance;
    private final d paymentHelper;

    private SamSungBilling(Context context) {
        // The context is static, so all instances share it.
        SamSungBilling.context = context;

        paymentHelper = d.b(context);
    }

    /**
     * The whole list is ignored when errorVO.a() is nonzero; otherwise each owned entry runs
     * through processPurchase like a fresh payment result, so the stored-order and server checks
     * apply to it as well.
     */
    @Override
    public void b(a.a.a.a.a.a.e.c errorVO, ArrayList<a.a.a.a.a.a.e.d> ownedList) {
        Logger.d(TAG, errorVO.b() + ownedList.size());

        if (errorVO.a() != 0) {
            return;
        }

        for (a.a.a.a.a.a.e.d owned : ownedList) {
            processPurchase(owned.n(), owned.k(), owned.k(), owned.m(), owned.l());
            Logger.d(TAG, owned.k());
        }
    }

    public void removeOrder(String paymentId) {
        Storage.getInstance(context).remove("SamSungOrder" + paymentId);
    }

    /**
     * SamSungBilling.context is assigned only in the constructor, so after the first call the
     * instance is reused and later context arguments are ignored.
     */
    public static SamSungBilling getInstance(Context context) {
        if(instance == null || SamSungBilling.context == null){
            instance  =  new SamSungBilling(context);
        }

        return  instance;
    }

    /**
     * The cast picks which overload of paymentHelper.a receives this object, since the class
     * implements several listener interfaces.
     */
    public void queryOwnedList() {
        Logger.d(TAG, "GetOwnedList");
        paymentHelper.a("all", (a.a.a.a.a.a.c.b) this);
    }

    /**
     * Replaces any earlier callback, so results still pending go to the newest caller; the mode is
     * set on every call, before the payment request.
     */
    public void startPayment(String sku, String extraData, PaymentCallback callback) {
        this.callback = callback;
        paymentHelper.a(a.a.a.a.a.a.b.a_2.a_3.OPERATION_MODE_PRODUCTION);
        paymentHelper.a(sku, extraData, true, this);
    }

    /**
     * A nonzero errorVO.a() is only logged and the stored orders stay; otherwise the order stored
     * under each entry's consume.a() is removed.
     */
    @Override
    public void a(a.a.a.a.a.a.e.c errorVO, ArrayList<a.a.a.a.a.a.e.b> consumeVOList) {

        if (errorVO.a() != 0) {
            Logger.e(TAG, "SamSungConsumePurchasedFailed");
        } else {
            for (a.a.a.a.a.a.e.b consume : consumeVOList) {

                Logger.d(TAG, "SamSungConsumeSuccess:" + consume.a());
                removeOrder(consume.a());

            }
        }
    }
    /**
     * Returns null when nothing was saved under the id; the key is "SamSungOrder" plus the id,
     * e.g. "SamSungOrderabc" for id "abc".
     */
    public Order getOrder(String paymentId) {
        return (Order)Storage.getInstance(context).get("SamSungOrder" + paymentId);
    }

    /**
     * Returns silently on a null errorVO and only logs when errorVO.a() is zero but no result
     * object came; a result whose d() is false is dropped without a report. A nonzero errorVO.a()
     * goes to the callback as a failure, with errorVO.b() as the message.
     */
    @Override
    public void a(a.a.a.a.a.a.e.c errorVO, e paymentResultVO) {

        if (errorVO == null) {
            return;
        }

        if (errorVO.a() == 0) {
            if (paymentResultVO != null) {
                if (paymentResultVO.d()) {
                    String paymentId = paymentResultVO.q();
                    String orderId = paymentResultVO.n();
                    String originalJson = paymentResultVO.m();
                    String signature = paymentResultVO.t();
                    String purchaseTime = paymentResultVO.p();
                    processPurchase(paymentId, originalJson, signature, purchaseTime, orderId);
                }
            } else {

                if (errorVO.b() != null) {
                    Logger.e(TAG, "onPayment > ErrorString[" + errorVO.b() + "]");
                }
            }
        } else {
            notifyFailure(errorVO.a(), errorVO.b());
            if (errorVO.b() != null) {
                Logger.e(TAG, "onPayment > ErrorString[" + errorVO.b() + "]");
            }
        }
    }

    /**
     * A stored order for another Config.uuid ends processing with no server call and no callback;
     * a matching one sets Config.price for the revenue event, and with no stored order the current
     * Config.price is used.
     */
    private void processPurchase(String paymentId, String originalJson, String signature, String purchaseTime, String orderId) {
        Order order = getOrder(paymentId);

        if (order != null) {

            String orderUuid = order.getUuid();

            if (!orderUuid.equals(Config.uuid)) {

                Logger.e(TAG, "Different user");
                return;
            }

            Config.price = order.getPrice();


        }

        SamSungApi.notifyConsume(paymentId, orderId, new RequestCallback() {

            @Override
            public void onSuccess(String data) {
                // Only an exact "ok" body counts, and success is reported right after the consume
                // is requested, without waiting for its result.
                if (data.equals("ok")) {
                    EventTracker.getInstance().track(orderId, Double.parseDouble(Config.price));
                    paymentHelper.a(paymentId, (a.a.a.a.a.a.c.a_2) SamSungBilling.this);
                    notifySuccess(paymentId);
                }
                else {

                    // The failure is reported at once, though the log upload below may still lead
                    // to a consume.
                    notifyFailure(-1, "SamSungVerifyPurchaseFailed");
                    uploadFailureLog(paymentId, originalJson, signature, purchaseTime);
                }
            }

            @Override
            public void onSuccess(Object o) {

            }
        });
    }

    /**
     * Only a reply that parses to messageCode 10770 passes the payment id to paymentHelper with
     * this object as the consume listener; parse errors and failed requests are only logged.
     */
    private void uploadFailureLog(String paymentId, String originalJson, String signature, String purchaseTime) {
        SamSungApi.uploadPurchaseLog(originalJson, signature,
                paymentId, purchaseTime,
                "SamSungNotifyFailure",
                new RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        Logger.d(TAG, "Upload onSuccess : " + data);

                        try {
                            ApiResponse<String> response = JSON.parseObject(data, new TypeReference<ApiResponse<String>>() {});

                            if (response.messageCode == 10770) {

                                Logger.d(TAG, "Upload log success");

                                paymentHelper.a(paymentId, (a.a.a.a.a.a.c.a_2) SamSungBilling.this);
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onFailed(int what, String message) {
                        Logger.e(TAG, message);
                    }
                });
    }

    public interface PaymentCallback {
        void onSuccess(String productId);
        void onFailed(int errorCode, String errorMessage);
    }

    /**
     * Set by startPayment; while it is null, every success and failure report is dropped.
     */
    private PaymentCallback callback;

    private void notifySuccess(String productId) {
        if (callback != null) {
            callback.onSuccess(productId);
        }
    }

    private void notifyFailure(int errorCode, String errorMessage) {
        if (callback != null) {
            callback.onFailed(errorCode, errorMessage);
        }
    }

    /**
     * SamSungPayActivity calls this with the sku as the id; an order already stored under the same
     * id is overwritten.
     */
    public void saveOrder(String paymentId, Order order) {
        Storage.getInstance(context).put("SamSungOrder" + paymentId, order);
    }
}
