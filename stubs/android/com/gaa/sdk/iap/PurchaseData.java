// Stand-in for the ONE store billing SDK's PurchaseData: one purchase made through the stand-in store.
package com.gaa.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {
    private final String productId;
    private final String purchaseId;
    private final String developerPayload;
    private final String signature;
    private final String purchaseTime;

    public PurchaseData(String productId, String purchaseId, String developerPayload, String signature, String purchaseTime) {
        this.productId = productId;
        this.purchaseId = purchaseId;
        this.developerPayload = developerPayload;
        this.signature = signature;
        this.purchaseTime = purchaseTime;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Here this is made-up text, not the store's signature over the original JSON.
     */
    public String getSignature() {
        return signature;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getOriginalJson() {
        try {
            return new JSONObject()
                    .put("productId", productId)
                    .put("purchaseId", purchaseId)
                    .put("developerPayload", developerPayload)
                    .put("purchaseTime", purchaseTime)
                    .toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
