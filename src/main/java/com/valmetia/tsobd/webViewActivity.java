/*
 * Shows a dialog holding a WebView that loads a fixed verification page, passing the device
 * language as a query parameter. Links to that page's own host over https stay inside the view,
 * and any other link is handed to the system through an ACTION_VIEW intent. onCreate inflates the
 * layout, then initView sets up the settings, the link client and a JavaScript bridge before
 * loading. The instance is published in the static webAct only after that. The back key is
 * consumed so it never reaches the dialog's default handling.
 */
package com.valmetia.tsobd;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nirvana.MainActivity;

public class webViewActivity extends AlertDialog {
    private WebView webview;
    private WebSettings webSettings;

    /**
     * Null until the first dialog's onCreate runs, then holds the most recently created instance.
     */
    public static webViewActivity webAct;

    private static final String PAGE_URL = "https://gameserver.example/verification.html";

    private static String lang = "en";
    public static void setLang(String language){
        Log.e("webViewActivity","*******************setLang: *******************"+language);
        lang = language;
    }


    protected webViewActivity(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);

        // Must follow setContentView, because findViewById in initView needs the inflated layout.
        initView();

        webAct = this;
    }

    /**
     * 打开web页
     */
    private void initView() {
        webview  = findViewById(R.id.webview);

        webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存，只从网络获取数据.
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri target = Uri.parse(url);
                String pageHost = Uri.parse(PAGE_URL).getHost();
                if ("https".equalsIgnoreCase(target.getScheme())
                        && pageHost != null && pageHost.equalsIgnoreCase(target.getHost())) {
                    view.loadUrl(url); // 当点击 链接时，希望覆盖而不是打开 新窗口
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, target);
                        // Needed so the start succeeds even when the dialog's context is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("webViewActivity", "no activity for url: " + url);
                    }
                }
                // Returned on both branches, so the WebView never loads the URL itself after this
                // method.
                return true;   // 返回 true
            }
        };
        webview.setWebViewClient(client);
        webSettings.setJavaScriptEnabled(true); // 开启 JavaScript 支持
        webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色 透明
        webview.addJavascriptInterface(new JsBridge(), "jsBridge");   //定义JavaScript解析机
        // Takes the language code of MainActivity's current locale; Uri.encode escapes it before
        // it is appended as the lang parameter.
        String systemLanguage = MainActivity.Get().getResources().getConfiguration().locale.getLanguage();


        Log.e("initView", "--------------当前手机系统语言-----------:" + systemLanguage);
        webview.loadUrl(PAGE_URL + "?lang=" + Uri.encode(systemLanguage));


    }

    /**
     * 捕获back按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes only the back key; all other keys fall through to the dialog's
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        else{
            return super.onKeyDown(keyCode, event);}//其他的按键还有原来的功能
    }
}
