/*
 * Forwards raw response bodies to a RequestCallback without parsing or checking status. It never
 * shows the progress dialog, yet its end handlers dismiss a showing dialog whether or not other
 * requests are still running.
 */
package com.syrelia.sdk.i;

import a.b.a.z.c;
import a.b.a.z.h;

import com.syrelia.sdk.MSSdk;

public class SilentCallback implements c<String> {

    private RequestCallback listener;

    public SilentCallback(RequestCallback listener) {
        this.listener = listener;
    }

    @Override
    public void a(int what, h<String> response) {
        // The listener is told before the dialog is dismissed.
        listener.onFailed(what, response.a());
        if (MSSdk.mProgressDialog != null && MSSdk.mProgressDialog.isShowing()) {
            MSSdk.mProgressDialog.dismiss();
        }
    }

    @Override
    public void b(int what) {
    }

    @Override
    public void b(int what, h<String> response) {
        listener.onSuccess(response.a());
    }

    @Override
    public void a(int what) {
        if (MSSdk.mProgressDialog != null && MSSdk.mProgressDialog.isShowing()) {
            MSSdk.mProgressDialog.dismiss();
        }
    }
}
