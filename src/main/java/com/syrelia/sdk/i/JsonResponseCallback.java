/*
 * Bridges an HTTP request's callbacks to a RequestCallback. Each body is parsed as an
 * ApiResponse<String>, and results go to onSuccess, onFailure or onFailed. It shows the shared SDK
 * progress dialog when a request starts and dismisses it only once HttpClient reports idle.
 */
package com.syrelia.sdk.i;

import a.b.a.z.c;
import a.b.a.z.h;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.f.HttpClient;
import com.syrelia.sdk.utils.Logger;

public class JsonResponseCallback implements c<String> {

    private RequestCallback listener;

    public JsonResponseCallback(RequestCallback listener) {
        this.listener = listener;
    }

    @Override
    public void a(int what, h<String> response) {
        if (MSSdk.mProgressDialog != null && HttpClient.getInstance().isIdle()) {
            MSSdk.mProgressDialog.dismiss();
        }
        // Passes the raw response body, not a parsed message.
        listener.onFailed(what, response.a());
    }

    @Override
    public void b(int what) {
        if (MSSdk.mProgressDialog != null && !MSSdk.mProgressDialog.isShowing()) {
            MSSdk.mProgressDialog.show();
        }
    }

    @Override
    public void b(int what, h<String> response) {
        Logger.debug("Response", response.a());
        ApiResponse<String> apiResponse;
        try {
            apiResponse = JSON.parseObject(response.a(), new TypeReference<ApiResponse<String>>() {
            });
        } catch (Exception e) {
            // A body that fails to parse, or parses to nothing, reports -99 with an empty message
            // instead of the request's what value.
            listener.onFailed(-99, "");
            return;
        }
        if (apiResponse == null) {
            listener.onFailed(-99, "");
            return;
        }
        if (apiResponse.status != null && apiResponse.status.equals("success")) {
            listener.onSuccess(apiResponse.data);
        } else {
            // Any status but "success" goes to onFailure with the request's what value, the
            // server's message code, data and message.
            listener.onFailure(what, apiResponse.messageCode, apiResponse.data, apiResponse.message);
        }
    }

    @Override
    public void a(int what) {
        if (MSSdk.mProgressDialog != null && HttpClient.getInstance().isIdle()) {
            MSSdk.mProgressDialog.dismiss();
        }
    }


}
