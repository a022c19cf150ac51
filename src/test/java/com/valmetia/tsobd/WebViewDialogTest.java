/*
 * Shows the verification web view dialog on the game activity under the Korean locale. https links
 * load in the same web view, while other links are handed to another activity. Back is swallowed
 * while the dialog shows, and a message through the JS bridge closes it and reaches the game's
 * Accessor log.
 */
package com.valmetia.tsobd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nirvana.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import support.Support;

@RunWith(RobolectricTestRunner.class)
public class WebViewDialogTest {

    @Test
    @Config(qualifiers = "ko")
    public void showsPageKeepsItsLinksAndClosesThroughBridge() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        webViewActivity dialog = new webViewActivity(game);
        dialog.show();
        WebView webView = dialog.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://gameserver.example/verification.html?lang=ko", shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://gameserver.example/step2.html"));
        assertEquals("https://gameserver.example/step2.html", shadow.getLastLoadedUrl());
        // The http link is also overridden, but it is started as another activity with the URL as
        // data, and the web view stays on step2.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://gameserver.example/plain.html"));
        Intent handedOn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://gameserver.example/plain.html", handedOn.getDataString());
        assertEquals("https://gameserver.example/step2.html", shadow.getLastLoadedUrl());

        // Back is consumed and the dialog stays open, so only the bridge can close it.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.isShowing());

        ((JsBridge) shadow.getJavascriptInterface("jsBridge")).postMessage("verified_ok");
        // The dialog closes through a posted callback, hence the wait; the message arrives under
        // the Accessor log tag.
        Support.await(() -> !dialog.isShowing());
        assertEquals("verified_ok", Support.accessorMessages().get(0));
    }
}
