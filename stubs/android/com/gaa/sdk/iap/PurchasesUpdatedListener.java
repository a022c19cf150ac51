// Stand-in for the ONE store billing SDK's listener for the result of a purchase flow.
package com.gaa.sdk.iap;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(IapResult result, List<PurchaseData> purchases);
}
