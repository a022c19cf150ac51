/*
 * Hosts a payment in a title-less activity with an empty layout. onCreate saves an Order for the
 * sku from the intent extras and hands the payment to SamSungBilling, with this activity as its
 * PaymentCallback, which reports to MSSdk.mfContext.listener and finishes. The activity also
 * implements the payment, owned-list and consume listener methods. In those, an owned entry
 * matching the sku is confirmed with the server and consumed before a new payment is requested,
 * and joinProcess carries that state from one callback to the next.
 */
package com.syrelia.sdk.samsung;

import a.a.a.a.a.a.b.d;
import a.a.a.a.a.a.e.e;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.syrelia.sdk.Config;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.analytics.EventTracker;
import com.syrelia.sdk.model.Order;
import com.syrelia.sdk.i.RequestCallback;
import com.syrelia.sdk.utils.Logger;

import java.util.ArrayList;

public class SamSungPayActivity extends Activity implements a.a.a.a.a.a.c.c ,a.a.a.a.a.a.c.a_2  ,a.a.a.a.a.a.c.b, SamSungBilling.PaymentCallback{
    private static final String TAG = SamSungPayActivity.class.getSimpleName();

    private d paymentHelper;
    private String sku = "";
    private String extraData = "";
    private String extInfo = "";
    private String price = "0.00";
    /**
     * Set while an owned entry for the sku is being confirmed, so that the consume handler
     * requests a payment instead of finishing; cleared right after that request.
     */
    private boolean joinProcess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        layout.setBackgroundDrawable(null);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true absorbs every touch on the layout.
                return true;
            }
        });
        setContentView(layout);

        sku = getIntent().getStringExtra("sku");
        extraData = getIntent().getStringExtra("extraData");
        extInfo = getIntent().getStringExtra("extInfo");

        // The price extra is stored with the order only; verifyPurchase tracks Config.price, not
        // this field.
        price = getIntent().getStringExtra("price");

        // Stored under the sku, replacing any order saved earlier for it.
        SamSungBilling.getInstance(this).saveOrder(sku, new Order.OrderBuilder()
                .setPayload(extraData)
                .setExtInfo(extInfo)
                .setStore("SamSung")
                .setUuid(Config.uuid)
                .setPrice(price)
                .build());

        Logger.d(TAG, SamSungBilling.getInstance(this).getOrder(sku).toString());
        // This activity is the PaymentCallback, and both onSuccess and onFailed finish it.
        SamSungBilling.getInstance(this).startPayment(sku, extraData, this);

    }

    /**
     * Reports to MSSdk.mfContext.listener and closes the activity.
     */
    private void onFailure(int code, String message) {
        MSSdk.mfContext.listener.onFailed(3, code, message);
        Logger.e(TAG, message + code);
        finish();
    }

    /**
     * Assigns paymentHelper from d.b(this) on first use and passes this activity as the listener,
     * so the result arrives at a(errorVO, paymentResultVO) below.
     */
    private void requestPayment() {
        if (paymentHelper == null) {
            paymentHelper = d.b(this);
        }
        paymentHelper.a(sku, extraData, true, this);
    }

    /**
     * A null list leads straight to a payment request. Otherwise any entry whose f() equals the
     * sku and whose d() is true is confirmed first, and a payment is requested only if none
     * matched. A nonzero errorVO.a() fails and finishes.
     */
    @Override
    public void b(a.a.a.a.a.a.e.c errorVO, ArrayList<a.a.a.a.a.a.e.d> ownedList) {

        if (errorVO.a() == 0) {

            if (ownedList == null) {
                requestPayment();
            }
            else {

                Logger.d(TAG, ownedList.toString());

                for (a.a.a.a.a.a.e.d owned : ownedList) {
                    if (owned.f().equals(sku)) {
                        if (owned.d()) {
                            joinProcess = true;
                            String paymentId = owned.n();
                            String orderId = owned.l();
                            verifyPurchase(paymentId, orderId);
                        }
                    }
                }

                if (!joinProcess) {
                    requestPayment();
                }
            }
        } else {
            onFailure(errorVO.a(), "SamSungGetOwnedProductsError");
        }
    }

    /**
     * Branches like SamSungBilling's payment handler, except that a nonzero code finishes the
     * activity and a confirmed result goes to verifyPurchase instead of processPurchase.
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
                    verifyPurchase(paymentId, orderId);
                }
            } else {
                Logger.e(TAG, "onPayment > ErrorCode [" + errorVO.a() + "]");

                if (errorVO.b() != null) {
                    Logger.e(TAG, "onPayment > ErrorString[" + errorVO.b() + "]");
                }
            }
        } else {
            onFailure(errorVO.a(), errorVO.b());
        }
    }

    /**
     * On an ok reply, MSSdk.mfContext.listener hears success before the consume is requested; any
     * other reply fails and finishes the activity.
     */
    private void verifyPurchase(String purchaseId, String orderId) {
        SamSungApi.notifyConsume(purchaseId, orderId, new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                if (data.equals("ok")) {
                    EventTracker.getInstance().track(orderId, Double.parseDouble(Config.price));
                    MSSdk.mfContext.listener.onSuccess(3, "success");
                    paymentHelper.a(purchaseId, (a.a.a.a.a.a.c.a_2) SamSungPayActivity.this);
                }
                else {
                    SamSungPayActivity.this.onFailure(-1, "SamSungVerifyPurchaseFailed");
                }
            }

            @Override
            public void onSuccess(Object o) {

            }
        });
    }

    /**
     * After a successful consume, a pending join requests the payment for the sku, and otherwise
     * the activity finishes; a failed consume finishes it through onFailure.
     */
    @Override
    public void a(a.a.a.a.a.a.e.c errorVO, ArrayList<a.a.a.a.a.a.e.b> consumeVOList) {
        if (errorVO.a() != 0) {
            onFailure(errorVO.a(), "SamSungConsumePurchasedFailed");
        } else {
            if (joinProcess){
                requestPayment();
                joinProcess = false;
            }
            else {
                finish();
            }
        }
    }

    @Override
    public void onSuccess(String productId) {
        MSSdk.mfContext.listener.onSuccess(3, "success");
        finish();
    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {
        MSSdk.mfContext.listener.onFailed(3, errorCode, errorMessage);
        Logger.e(TAG, errorCode + errorMessage);
        finish();
    }
}
