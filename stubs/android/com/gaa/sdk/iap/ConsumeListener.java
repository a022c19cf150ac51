// Stand-in for the ONE store billing SDK's listener for a consume.
package com.gaa.sdk.iap;

public interface ConsumeListener {
    void onConsumeResponse(IapResult result, PurchaseData purchaseData);
}
