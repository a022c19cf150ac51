package com.syrelia.sdk;

/**
 * The app's credentials and the game's listener, as given to MSSdk.init.
 */
public class MFContext {
    public String appId;
    public String secretKey;
    public SdkListener listener;

    public MFContext(String appId, String secretKey, SdkListener listener) {
        this.appId = appId;
        this.secretKey = secretKey;
        this.listener = listener;
    }
}
