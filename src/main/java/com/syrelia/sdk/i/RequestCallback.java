package com.syrelia.sdk.i;

/**
 * What a request's caller gets back. The failure methods do nothing unless overridden.
 */
public abstract class RequestCallback {

    public abstract void onSuccess(String data);

    public abstract void onSuccess(Object data);

    public void onFailed(int what, String message) {
    }

    /**
     * A reply whose status is not "success". Hands on to onFailed(what, message).
     */
    public void onFailure(int what, int messageCode, String data, String message) {
        onFailed(what, message);
    }
}
