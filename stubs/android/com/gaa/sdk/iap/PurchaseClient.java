// Stand-in for the ONE store billing SDK's PurchaseClient: answers from OneStoreStandIn, on the main looper.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PurchaseClient {
    public static class ProductType {
        public static final String INAPP = "inapp";
    }

    /** What a client answers when it is not connected (never started, or ended). */
    private static final IapResult DISCONNECTED = new IapResult(3, "service disconnected");

    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private PurchaseClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the SDK's client uses it to reach the store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(listener);
        }
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void startConnection(PurchaseClientStateListener stateListener) {
        post(() -> {
            connected = !OneStoreStandIn.updateNeeded;
            stateListener.onSetupFinished(connected ? new IapResult(0, "ok") : new IapResult(11, "need update"));
        });
    }

    /**
     * Only a flag is cleared; the SDK also unbinds from the store service.
     */
    public void endConnection() {
        connected = false;
    }

    public void queryPurchasesAsync(String productType, PurchasesListener purchasesListener) {
        post(() -> {
            if (!connected) {
                purchasesListener.onPurchasesResponse(DISCONNECTED, null);
            } else if (!OneStoreStandIn.loggedIn) {
                purchasesListener.onPurchasesResponse(new IapResult(10, "need login"), null);
            } else if (OneStoreStandIn.updateNeeded) {
                purchasesListener.onPurchasesResponse(new IapResult(11, "need update"), null);
            } else {
                purchasesListener.onPurchasesResponse(new IapResult(0, "ok"), new ArrayList<>(OneStoreStandIn.owned));
            }
        });
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener detailsListener) {
        post(() -> {
            if (!connected) {
                detailsListener.onProductDetailsResponse(DISCONNECTED, null);
                return;
            }
            List<ProductDetail> details = new ArrayList<>();
            // Each requested id gets a detail, even one the store does not sell; the SDK returns
            // only registered products.
            for (String productId : params.productIdList) {
                details.add(new ProductDetail(productId));
            }
            detailsListener.onProductDetailsResponse(new IapResult(0, "ok"), details);
        });
    }

    /**
     * No payment screen appears and the activity is unused; the SDK shows the store's purchase
     * screen.
     */
    public void launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        post(() -> {
            if (!connected) {
                listener.onPurchasesUpdated(DISCONNECTED, null);
                return;
            }
            if (!OneStoreStandIn.pays) {
                listener.onPurchasesUpdated(new IapResult(1, "user canceled"), null);
                return;
            }
            String purchaseId = UUID.randomUUID().toString();
            PurchaseData purchase = new PurchaseData(params.productId, purchaseId, params.developerPayload,
                    "standin-signature-" + purchaseId, String.valueOf(System.currentTimeMillis()));
            OneStoreStandIn.owned.add(purchase);
            List<PurchaseData> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(new IapResult(0, "ok"), purchases);
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener) {
        post(() -> {
            if (!connected) {
                consumeListener.onConsumeResponse(DISCONNECTED, params.purchaseData);
                return;
            }
            for (PurchaseData owned : OneStoreStandIn.owned) {
                if (owned.getPurchaseId().equals(params.purchaseData.getPurchaseId())) {
                    OneStoreStandIn.owned.remove(owned);
                    consumeListener.onConsumeResponse(new IapResult(0, "ok"), params.purchaseData);
                    return;
                }
            }
            consumeListener.onConsumeResponse(new IapResult(2, "item not owned"), params.purchaseData);
        });
    }

    /**
     * Login succeeds at once with no screen, unlike the SDK's login flow.
     */
    public void launchLoginFlowAsync(Activity activity, IapResultListener resultListener) {
        post(() -> {
            OneStoreStandIn.loggedIn = true;
            resultListener.onResponse(new IapResult(0, "ok"));
        });
    }

    public void launchUpdateOrInstallFlow(Activity activity, IapResultListener resultListener) {
        post(() -> {
            OneStoreStandIn.updateNeeded = false;
            resultListener.onResponse(new IapResult(0, "ok"));
        });
    }
}
