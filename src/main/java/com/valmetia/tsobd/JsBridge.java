package com.valmetia.tsobd;

import android.webkit.JavascriptInterface;

import com.nirvana.channelagent.Accessor;

/**
 * Reached by the verification page as "jsBridge". Back cannot close the dialog, so the page closes
 * it through postMessage once it is done.
 */
public class JsBridge {

    @JavascriptInterface
    public void postMessage(String message) {
        Accessor.Singleton().onMessageCallBack(message);
        if (webViewActivity.webAct != null) {
            webViewActivity.webAct.dismiss();
        }
    }
}
