package com.syrelia.sdk;

/**
 * Handed in by the game through MSSdk.init. The type is 1 for init and 3 for a purchase.
 */
public interface SdkListener {
    void onSuccess(int type, String message);

    void onFailed(int type, int code, String message);
}
