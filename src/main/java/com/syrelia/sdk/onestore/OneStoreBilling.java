/*
 * Runs one-time in-app purchases through a PurchaseClient and has the server check each purchase
 * before it is consumed. launchPurchase queries the product's details and opens the purchase flow.
 * Purchase updates and refreshPurchases both feed consumeItem, which verifies through OneStoreApi,
 * stores the order as notified in Storage and then consumes; the consume listener deletes the
 * stored order. Queries, purchase flows and consumes go through runWhenReady, which connects on
 * demand. The activity, client and connection flag are static and shared by every instance, and
 * getInstance() returns null until init() has run.
 */
package com.syrelia.sdk.onestore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.IapResultListener;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsListener;
import com.gaa.sdk.iap.ProductDetailsParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesListener;
import com.syrelia.sdk.Config;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.analytics.EventTracker;
import com.syrelia.sdk.model.Order;
import com.syrelia.sdk.i.ApiResponse;
import com.syrelia.sdk.i.RequestCallback;
import com.syrelia.sdk.samsung.SamSungApi;
import com.syrelia.sdk.utils.Logger;
import com.syrelia.sdk.utils.Storage;

import java.util.ArrayList;
import java.util.List;

public class OneStoreBilling {
    private static final String TAG = "OneStoreBilling";

    /**
     * Shared by all instances and read by the static helpers showDialog and startPurchaseFlow;
     * disconnect() sets it to null, which makes the next init() build a new instance.
     */
    private static Activity mActivity;
    private static OneStoreBilling instance = null;

    /**
     * Built in the constructor with onPurchasesUpdated as its purchase listener, and cleared by
     * disconnect().
     */
    private static PurchaseClient mPurchaseClient;
    /**
     * True only between a successful setup and a disconnect; whenever it is false, runWhenReady
     * connects first.
     */
    private static boolean isStarted;

    private final PurchasesListener mQueryResultListener = this::handleQueryResult;

    /**
     * The login result is only logged, and purchases are not queried again after a login.
     */
    private final IapResultListener mLoginResultListener = OneStoreBilling::logResult;

    private final IapResultListener mUpdateResultListener = this::handleUpdateResult;

    /**
     * On success the stored order is dropped, so a later query will not process it again. On
     * failure the result goes through handleErrorCode, which may prompt for login or update
     * instead of reporting an error.
     */
    private final ConsumeListener mConsumeListener = new ConsumeListener() {
        @Override
        public void onConsumeResponse(IapResult result, PurchaseData purchaseData) {
            if (result.isSuccess()) {
                Logger.i(TAG, "ConsumeAsyncSuccess");
                removeOrder(purchaseData.getProductId());
                if (callback != null) {
                    callback.onConsumed(purchaseData, result);
                }

            } else {
                handleErrorCode(result);
            }
        }
    };

    private void queryPurchases() {
        Logger.i(TAG, "loadPurchases()");
        mPurchaseClient.queryPurchasesAsync(PurchaseClient.ProductType.INAPP, mQueryResultListener);
    }

    private void showLoginFlow() {
        Logger.i(TAG, "loadLoginFlow()");

        // Make sure the PurchaseClient is already initialized.
        if (mPurchaseClient == null) {
            Logger.i(TAG, "PurchaseClient is not initialized");
            return;
        }

        if (mActivity == null) {
            return;
        }

        // Shown on the UI thread through showDialogOnUi; Yes starts the login flow, and No closes
        // the dialog with no further action.
        showDialogOnUi("원스토어 계정 정보를 확인 할 수 없습니다. " +
                        "로그인 하시겠습니까?",
                new DialogInterface.OnClickListener()  {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPurchaseClient.launchLoginFlowAsync(mActivity, mLoginResultListener);
                    }
                }
        );
    }

    private void launchUpdateFlow() {
        if (mActivity != null) {
            mPurchaseClient.launchUpdateOrInstallFlow(mActivity, mUpdateResultListener);
        }
    }

    /**
     * Queries owned in-app purchases again so that any left unconsumed, such as one whose consume
     * did not complete, goes through consumeItem again.
     */
    public void refreshPurchases() {
        runWhenReady(this::queryPurchases);
    }

    public void disconnect() {
        if (mPurchaseClient != null) {
            mPurchaseClient.endConnection();
            mPurchaseClient = null;
            // A null activity makes the next init() create a new instance, which builds a fresh
            // client.
            mActivity = null;
            isStarted = false;
        }
    }

    private void consumeAsync(PurchaseData purchaseData) {
        // Create a ConsumeParams object
        // getDeveloperPayload() contains the developer payload you input when purchase request
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseData(purchaseData)
                .setDeveloperPayload(purchaseData.getDeveloperPayload())
                .build();
        mPurchaseClient.consumeAsync(consumeParams, mConsumeListener);
        Logger.i(TAG, "ConsumeAsync");
    }

    /**
     * A success with a null list also goes to handleErrorCode, where it reaches callback.onError
     * unless its code is 10 or 11.
     */
    private void handleQueryResult(IapResult result, List<PurchaseData> purchaseDataList) {
        if (result.isSuccess() && purchaseDataList != null) {
            onLoadPurchases(purchaseDataList);
        } else {
            handleErrorCode(result);
        }
    }

    private void queryProductDetailsAsync(List<String> productIds, ProductDetailsListener productDetailsListener) {
        runWhenReady(() -> queryProductDetails(productIds, productDetailsListener));
    }

    /**
     * For each purchase, decides between server verification and an immediate consume, based on
     * the order stored for its product id. A stored order marked notified has already passed
     * verification, so it goes straight to consume. A stored order for another Config.uuid stops
     * here and leaves the purchase unconsumed. With no stored order, a new one is built from the
     * purchase's payload and the current Config.uuid and Config.price, and it is saved only after
     * verification returns ok.
     */
    private void consumeItem(PurchaseData purchaseData) {
        Logger.e(TAG, "consumeItem() :: getProductId - " + purchaseData.getProductId() + " getPurchaseId -" + purchaseData.getPurchaseId());

        Order order = getOrder(purchaseData.getProductId());

        if (order != null) {
            if (order.isNotified()) {
                Logger.e(TAG, "Notified, direct consume!");
                notifyConsume(purchaseData);
                return;
            }
            else {
                String orderUuid = order.getUuid();

                if (!orderUuid.equals(Config.uuid)) {
                    Logger.e(TAG, "Different user");
                    return;
                }

                // The price recorded with the order replaces Config.price, so the tracked revenue
                // below uses the order's price.
                Config.price = order.getPrice();
                Logger.i(TAG, "ReadOrderChase:" + order.toString());
            }
        }
        else {
            order = new Order.OrderBuilder()
                    .setPayload(purchaseData.getDeveloperPayload())
                    .setStore("OneStore")
                    .setUuid(Config.uuid)
                    .setPrice(Config.price)
                    .build();
        }

        Order finalOrder = order;
        // The server judges the original JSON, signature and payload; only a reply body of exactly
        // "ok" counts as success.
        OneStoreApi.verifyPurchase(purchaseData.getOriginalJson(), purchaseData.getSignature(), purchaseData.getDeveloperPayload(), new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                if (data.equals("ok")) {
                    EventTracker.getInstance().track(purchaseData.getDeveloperPayload(), Double.parseDouble(Config.price));

                    // Saved as notified before the consume, so if the consume fails or never
                    // finishes, the next consumeItem for this product skips verification and
                    // consumes directly.
                    finalOrder.setNotified(true);
                    saveOrder(purchaseData.getProductId(), finalOrder);

                    notifyConsume(purchaseData);

                    if (callback != null) {
                        callback.onNotified(purchaseData.getProductId());
                    }
                    Logger.i(TAG, "OneStoreNotifySuccess");
                    notifySuccess(purchaseData.getProductId());
                }
                else  {
                    //verifyPurchase Fail
                    uploadPurchaseLog(purchaseData, "OneStoreNotifyFailed");
                    // Reported as code -1; a request failure below is reported as -2, uploads
                    // nothing and leaves the purchase unconsumed.
                    notifyFailure(-1, "OneStoreNotifyFailed");
                }
            }

            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailed(int what, String errorMessage) {
                //verifyPurchase Failed
                notifyFailure(-2, "OneStoreNotifyFailed::" + errorMessage);
            }
        });
    }

    /**
     * Only a successful update or install queries purchases again; a failure is only logged and is
     * not reported to the callback.
     */
    private void handleUpdateResult(IapResult result) {

        if (result.isSuccess()) {
            refreshPurchases();
        } else {
            Logger.w(TAG, "launchUpdateOrInstall() got an error response code: " + result.getResponseCode());

        }
    }

    /**
     * Returns null until init() has run, because the constructor does not set this field.
     */
    public static OneStoreBilling getInstance() {
        return instance;
    }

    /**
     * Reuses the existing instance unless there is none or disconnect() cleared the activity; a
     * reused instance keeps its old activity even when a different one is passed.
     */
    public static OneStoreBilling init(Activity context) {
        if(instance == null || mActivity == null){
            instance  =  new OneStoreBilling(context);
        }

        return  instance;
    }

    /**
     * Replaces the shared activity and client, so constructing another instance switches every
     * instance to the new client.
     */
    public OneStoreBilling(Activity context) {

        mActivity = context;

        mPurchaseClient = PurchaseClient.newBuilder(mActivity).setListener(this::onPurchasesUpdated).build();
    }

    /**
     * Only one callback is held, and a later call replaces it; with null, only
     * MSSdk.mfContext.listener still hears failures.
     */
    public void setCallback(PurchaseCallback callback) {
        this.callback = callback;
    }

    /**
     * onConsumed follows a successful consume, onNotified a server verification that returned ok,
     * and onError the failures from handleErrorCode and notifyFailure.
     */
    public interface PurchaseCallback {
        void onConsumed(PurchaseData purchaseData, IapResult result);
        void onNotified(String productId);
        void onError(String errorMessage);
    }

    private  PurchaseCallback callback;

    /**
     * The key is the prefix plus the product id, e.g. product "gem_100" is stored under
     * "OneStoreOrdergem_100", so each product holds at most one order and a newer save overwrites
     * it.
     */
    public void removeOrder(String productId) {
        Storage.getInstance(mActivity).remove("OneStoreOrder" + productId);
    }

    private void onLoadPurchases(List<PurchaseData> purchaseDataList) {
        Logger.d(TAG, "onLoadPurchaseInApp() :: purchaseDataList - " + purchaseDataList.toString());
        if (purchaseDataList.size() > 0) {
            for (PurchaseData purchaseData : purchaseDataList) {
                consumeItem(purchaseData);
                Logger.i(TAG, "onLoadPurchaseInApp() ::" + purchaseData.getProductId());
            }
        }
    }

    /**
     * A null or empty product id is dropped without any failure report; extraInfo is set as the
     * developer payload of the purchase flow.
     */
    public void launchPurchase(String productId, String extraInfo) {
        if (productId == null || productId.isEmpty()) {
            Logger.e(TAG, "ProductId invalid");
            return;
        }

        List<String> productIds = new ArrayList<>(1);
        productIds.add(productId);

        Logger.i(TAG,"launchPurchase::" + productId);

        queryProductDetailsAsync(productIds, (billingResult, productDetailsList) -> onProductDetails(extraInfo, billingResult, productDetailsList));
    }

    /**
     * The queued action runs on any setup result, so a failed setup reaches it as the action's own
     * error, but only a successful setup marks the client started. A disconnect only clears
     * isStarted, so the next runWhenReady connects again.
     */
    private void startConnection(Runnable runnable) {
        mPurchaseClient.startConnection(new PurchaseClientStateListener() {
            @Override
            public void onServiceDisconnected() {
                isStarted = false;
            }

            @Override
            public void onSetupFinished(IapResult iapResult) {
                Logger.i(TAG, "OneStore setup finished");
                isStarted = iapResult.isSuccess();
                runnable.run();
            }
        });
    }

    private static void logResult(IapResult response) {
        Logger.i(TAG, response.getMessage());
    }

    /**
     * Needs mActivity and the UI thread, which showDialogOnUi provides.
     */
    private static void showDialog(String message, DialogInterface.OnClickListener positive) {
        new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton("Yes", positive)
                .setNegativeButton("No", null)
                .create()
                .show();
    }

    /**
     * A successful query with a null or empty list launches nothing and reports nothing; each
     * returned detail starts its own purchase flow.
     */
    private void onProductDetails(String extInfo, IapResult billingResult, List<ProductDetail> details) {
        if (billingResult.isSuccess()) {
            if (details != null) {
                for (ProductDetail detail : details) {
                    Logger.i(TAG, "QueryPurchaseDetailSuccess" + detail.toString());
                    launchPurchaseFlow(detail, extInfo);
                }
            }
        }
        else {
            notifyFailure(billingResult.getResponseCode(), billingResult.getMessage());
        }
    }

    /**
     * Returns null when nothing was saved for the product; the cast expects Storage to hold an
     * Order under this key.
     */
    public Order getOrder(String productId) {
        return (Order)Storage.getInstance(mActivity).get("OneStoreOrder" + productId);
    }

    /**
     * Uses mPurchaseClient without a null check; it is reached only through runWhenReady, which
     * checks it.
     */
    private static void queryProductDetails(List<String> productIds, ProductDetailsListener productDetailsListener) {
        ProductDetailsParams productDetailsParams = ProductDetailsParams.newBuilder()
                .setProductType(PurchaseClient.ProductType.INAPP)
                .setProductIdList(productIds)
                .build();

        mPurchaseClient.queryProductDetailsAsync(productDetailsParams, productDetailsListener);
    }


    public void launchPurchaseFlow(ProductDetail productDetail, String extInfo) {
        runWhenReady(() -> startPurchaseFlow(extInfo, productDetail));
    }

    /**
     * The outcome is not returned here but arrives at onPurchasesUpdated, the listener given to
     * the client in the constructor.
     */
    private static void startPurchaseFlow(String extraInfo, ProductDetail productDetail) {
        PurchaseFlowParams purchaseFlowParams = PurchaseFlowParams.newBuilder()
                .setDeveloperPayload(extraInfo)
                .setProductType(PurchaseClient.ProductType.INAPP)
                .setProductId(productDetail.getProductId())
                .build();

        mPurchaseClient.launchPurchaseFlow(mActivity, purchaseFlowParams);
        Logger.i(TAG, "launchPurchaseFlowAsync");
    }

    /**
     * Only a reply that parses to messageCode 10770 leads to a consume; parse errors and request
     * failures are only logged and leave the purchase unconsumed.
     */
    private void uploadPurchaseLog(PurchaseData purchase, String error) {
        SamSungApi.uploadPurchaseLog(purchase.getOriginalJson(), purchase.getSignature(), purchase.getProductId(), purchase.getPurchaseTime(), error, new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.i(TAG, "Upload onSuccess : " + data);

                try {
                    ApiResponse<String> response = JSON.parseObject(data, new TypeReference<ApiResponse<String>>() {});

                    if (response.messageCode == 10770) {
                        Logger.i(TAG, "Upload log success");
                        notifyConsume(purchase);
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

    /**
     * Every purchase in the list goes through consumeItem. A successful reply with a null list is
     * reported as a failure.
     */
    private void onPurchasesUpdated(IapResult result, List<PurchaseData> purchases) {

        if (result.isSuccess() && purchases != null) {
            Logger.i(TAG, "PurchaseUpdated:" + purchases.size());
            if (purchases.size() > 0) {
                for (PurchaseData purchaseData : purchases) {
                    Logger.i(TAG, "PurchaseUpdated:" + purchaseData.getProductId());
                    consumeItem(purchaseData);
                }
            }
        }
        else {
            notifyFailure(result.getResponseCode(), result.getMessage());
        }
    }

    /**
     * Code 10 opens the login prompt and code 11 the update or install flow, and neither reports
     * an error. Any other code reaches callback.onError as the message followed by the code in
     * parentheses, e.g. message "X" with code 3 gives "X(3)".
     */
    private void handleErrorCode(IapResult result) {

        if (result.getResponseCode() == 10) {
            Logger.i(TAG, "handleErrorCode() NEED_LOGIN");
            showLoginFlow();
        } else if (result.getResponseCode() == 11) {
            Logger.i(TAG, "handleErrorCode() NEED_UPDATE");
            launchUpdateFlow();
        } else {
            String errorMessage = result.getMessage() + "(" + result.getResponseCode() + ")";
            Logger.e(TAG, "handleErrorCode() error: " + errorMessage);
            if (callback != null) {
                callback.onError(errorMessage);
            }

        }
    }

    /**
     * Reports to MSSdk.mfContext.listener with 3 as the first argument, then to callback.onError;
     * MSSdk.mfContext and its listener are dereferenced without a check.
     */
    private void notifyFailure(int code, String message) {
        MSSdk.mfContext.listener.onFailed(3, code, message);
        if (callback != null) {
            callback.onError(message);
        }
    }

    private void notifySuccess(String message) {
        MSSdk.mfContext.listener.onSuccess(3, message);
    }

    /**
     * Goes through runWhenReady, so a consume requested after the service dropped reconnects
     * first.
     */
    private void notifyConsume(PurchaseData purchaseData) {
        runWhenReady(() -> consumeAsync(purchaseData));
    }

    /**
     * Runs the action at once when connected. Otherwise it starts a connection and runs the action
     * from onSetupFinished. Each call made before setup finishes starts its own connection
     * attempt. After disconnect() there is no client until the next init(), so nothing runs.
     */
    private void runWhenReady(Runnable runnable) {
        if (mPurchaseClient == null) {
            Logger.i(TAG, "PurchaseClient is not initialized");
        } else if (isStarted) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }
    /**
     * Posts to the UI thread so that listener callbacks can show dialogs; with no activity nothing
     * is shown.
     */
    private void showDialogOnUi(String message, DialogInterface.OnClickListener positive) {
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> showDialog(message, positive));
        }
    }

    public void saveOrder(String productId, Order order) {
        Storage.getInstance(mActivity).put("OneStoreOrder" + productId, order);
    }
}
