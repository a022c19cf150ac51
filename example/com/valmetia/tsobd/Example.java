package com.valmetia.tsobd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.nirvana.MainActivity;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.d.NoticeInfo;
import com.syrelia.sdk.i.RequestCallback;
import com.syrelia.sdk.onestore.OneStoreApi;
import com.syrelia.sdk.onestore.OneStorePay;
import com.syrelia.sdk.samsung.SamSungApi;
import com.syrelia.sdk.samsung.SamSungPayActivity;
import com.talvevik.wemixauth.a2a.WemixAuthManager;
import com.talvevik.wemixauth.a2a.WemixSdk;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;
import support.Support;

/**
 * The host game's part, run on Robolectric against the stand-ins: `mvn -q test -Dtest=Example`.
 * Prints what comes back at each step.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Collects SdkListener calls from init and the pay screens in its calls list, which nextCall
     * takes oldest first.
     */
    private final Support.Listener listener = new Support.Listener();

    @Test
    public void run() {
        StandInServers.start();
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();

        MSSdk.init(game, StandInServers.APP_ID, StandInServers.SECRET_KEY, listener);
        // A successful init arrives as "ok 1 success", as SdkStartTest expects.
        print("MSSdk.init", nextCall());
        // Read only after init's call has reached the listener; SdkStartTest shows the notice
        // fields are filled by then.
        print("notice", NoticeInfo.content + " " + NoticeInfo.href + " force=" + NoticeInfo.force);

        // Gives the order id, or "refused: " plus the server's message.
        String order = serverOrder(cb -> OneStoreApi.createOrder("gem_100", "", "role=1", cb));
        print("OneStoreApi.createOrder", order);
        // The order id travels to the pay screen as the extraData extra.
        Robolectric.buildActivity(OneStorePay.class, payIntent(OneStorePay.class, order)).setup();
        print("OneStorePay (store unpaid)", nextCall());

        order = serverOrder(cb -> SamSungApi.verifyProduct("gem_100", "", "role=1", cb));
        print("SamSungApi.verifyProduct", order);
        Robolectric.buildActivity(SamSungPayActivity.class, payIntent(SamSungPayActivity.class, order)).setup();
        print("SamSungPayActivity (store unpaid)", nextCall());

        // Keeps the options in memory and also saves them through OptionsLoader.
        WemixSdk.init(game, ConstantsJava.CLIENT_ID, ConstantsJava.BASE_URL);
        Support.Result token = new Support.Result();
        // Only starts the auth activity; the token arrives later through the result receiver.
        WemixAuthManager.getInstance().login(game, token);
        print("wallet deep link", Support.wallet(game));
        print("wallet sign-in", token.value);

        wemixUtil.sendNetContractAddress(ConstantsJava.ContractAddress);
        // Waits for a first message, so get(0) below has an entry to read.
        Support.await(() -> !Support.accessorMessages().isEmpty());
        print("Accessor", Support.accessorMessages().get(0));

        webViewActivity dialog = new webViewActivity(game);
        dialog.show();
        // Robolectric's shadow only records the URL passed to the WebView; nothing is fetched.
        print("verification dialog loads", shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Removes the call it returns, so the next nextCall waits for a new call instead of reprinting
     * this one.
     */
    private String nextCall() {
        Support.await(() -> !listener.calls.isEmpty());
        return listener.calls.remove(0);
    }

    /**
     * Builds an explicit intent by package and class name, with a decimal price string such as
     * Config's "4.99".
     */
    private static Intent payIntent(Class<?> screen, String order) {
        return new Intent().setClassName("com.valmetia.tsobd", screen.getName())
                .putExtra("sku", "gem_100").putExtra("extraData", order)
                .putExtra("extInfo", "role=1").putExtra("price", "4.99");
    }

    /**
     * Turns a callback-style request into a blocking call that returns the first answer.
     */
    private static String serverOrder(java.util.function.Consumer<RequestCallback> request) {
        // A list, so the anonymous callback can add to it.
        List<String> result = new ArrayList<>();
        request.accept(new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                result.add(data);
            }

            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailed(int what, String message) {
                // RequestCallback.onFailure hands on to onFailed, so a reply whose status is not
                // "success" also lands here.
                result.add("refused: " + message);
            }
        });
        Support.await(() -> !result.isEmpty());
        return result.get(0);
    }

    private static void print(String step, Object result) {
        System.out.println("[example] " + step + ": " + result);
    }
}
