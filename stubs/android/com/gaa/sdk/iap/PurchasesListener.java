// Stand-in for the ONE store billing SDK's listener for a query of owned purchases.
package com.gaa.sdk.iap;

import java.util.List;

public interface PurchasesListener {
    void onPurchasesResponse(IapResult result, List<PurchaseData> purchases);
}
