/*
 * Forwards raw response bodies to a RequestCallback unparsed, showing the SDK progress dialog when
 * a request starts.
 */
package com.syrelia.sdk.i;

import a.b.a.z.c;
import a.b.a.z.h;

import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.f.HttpClient;

public class StringCallback implements c<String> {

    private RequestCallback listener;

    public StringCallback(RequestCallback listener) {
        this.listener = listener;
    }

    @Override
    public void a(int what, h<String> response) {
        // This handler dismisses a showing dialog even if other requests are pending, while the
        // handler at the end waits for HttpClient to be idle.
        listener.onFailed(what, response.a());
        if (MSSdk.mProgressDialog != null && MSSdk.mProgressDialog.isShowing()) {
            MSSdk.mProgressDialog.dismiss();
        }
    }

    @Override
    public void b(int what) {
        if (MSSdk.mProgressDialog != null && !MSSdk.mProgressDialog.isShowing()) {
            MSSdk.mProgressDialog.show();
        }
    }

    @Override
    public void b(int what, h<String> response) {
        listener.onSuccess(response.a());
    }

    @Override
    public void a(int what) {
        if (MSSdk.mProgressDialog != null && HttpClient.getInstance().isIdle()) {
            MSSdk.mProgressDialog.dismiss();
        }
    }
}
