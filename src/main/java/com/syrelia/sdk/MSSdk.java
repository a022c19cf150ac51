package com.syrelia.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.provider.Settings;

import com.syrelia.sdk.h.InitHelper;

/**
 * The SDK's entry point. init keeps the app's context and credentials, then asks the server for
 * the config; the outcome reaches the listener with type 1.
 */
public class MSSdk {

    public static MFContext mfContext;
    public static Context mContext;
    public static ProgressDialog mProgressDialog;

    public static void init(Activity activity, String appId, String secretKey, SdkListener listener) {
        mfContext = new MFContext(appId, secretKey, listener);
        mContext = activity.getApplicationContext();
        mProgressDialog = new ProgressDialog(activity);
        Config.deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        InitHelper.initServers(true);
    }
}
