// Stand-in for the ONE store billing SDK's IapResult: a response code (0 = success) and a message.
package com.gaa.sdk.iap;

public class IapResult {
    private final int code;
    private final String message;

    public IapResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getResponseCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
