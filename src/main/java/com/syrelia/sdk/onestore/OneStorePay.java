/*
 * Runs a OneStore purchase from an activity with no title and a transparent layout that swallows
 * touches. onCreate reads sku, extraData, extInfo and price from the launching intent and
 * registers itself as the billing callback. It then starts the purchase and stores an Order under
 * that sku. onNotified and onError both close the activity.
 */
package com.syrelia.sdk.onestore;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.PurchaseData;
import com.syrelia.sdk.Config;
import com.syrelia.sdk.model.Order;
import com.syrelia.sdk.utils.Logger;

/**
 * A bare activity that starts a OneStore purchase and finishes on either success or failure.
 * Consume results are ignored.
 */
public class OneStorePay extends Activity implements OneStoreBilling.PurchaseCallback {

    private OneStoreBilling billing;
    /**
     * sku and extraData start empty but become null when the intent lacks those extras.
     */
    private String sku = "";
    private String extraData = "";

    @Override
    public void onConsumed(PurchaseData purchaseData, IapResult iapResult) {
    }

    @Override
    public void onNotified(String token) {
        finish();
    }

    @Override
    public void onError(String msg) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout view = new LinearLayout(this);
        view.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // No background drawable, so the screen behind shows through.
        view.setBackgroundDrawable(null);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch on the layout.
                return true;
            }


        });
        setContentView(view);

        sku = getIntent().getStringExtra("sku");
        extraData = getIntent().getStringExtra("extraData");
        String extInfo = getIntent().getStringExtra("extInfo");
        String price = getIntent().getStringExtra("price");
        billing = OneStoreBilling.init(this);
        // The callback is set before the purchase starts so its results reach this activity.
        billing.setCallback(this);
        billing.launchPurchase(sku, extraData);

        // The order is stored under the sku with store "OneStore" and the current Config.uuid,
        // after the purchase has been started.
        billing.saveOrder(sku, new Order.OrderBuilder().setPayload(extraData).setExtInfo(extInfo).setStore("OneStore").setUuid(Config.uuid).setPrice(price).build());
        // Logs the stored order as read back by sku.
        Logger.info("OneStorePay", "WriteOrderInfo:" + billing.getOrder(sku));
    }
}
