// Stand-in for the ONE store billing SDK's listener for the login and update flows.
package com.gaa.sdk.iap;

public interface IapResultListener {
    void onResponse(IapResult result);
}
