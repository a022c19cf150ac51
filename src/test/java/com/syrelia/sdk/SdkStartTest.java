package com.syrelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static standin.StandInServers.APP_ID;
import static standin.StandInServers.SECRET_KEY;

import com.nirvana.MainActivity;
import com.syrelia.sdk.d.InitData;
import com.syrelia.sdk.d.NoticeInfo;
import com.syrelia.sdk.h.ServerConfig;
import com.syrelia.sdk.i.RequestCallback;
import com.syrelia.sdk.onestore.OneStoreApi;
import com.syrelia.sdk.samsung.SamSungApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServers;
import support.Support;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Before
    public void start() {
        // Runs before every test.
        StandInServers.start();
    }

    @After
    public void restore() {
        // Turns the network back on and restores the right key. Otherwise the offline state or the
        // "wrong" key would carry into later tests.
        StandInServers.setOffline(false);
        MSSdk.mfContext = new MFContext(APP_ID, SECRET_KEY, new Support.Listener());
    }

    /**
     * Waits for init's first listener call and returns every call received up to then.
     */
    private static List<String> init(String appId, String key) {
        Support.Listener l = new Support.Listener();
        MSSdk.init(Robolectric.buildActivity(MainActivity.class).setup().get(), appId, key, l);
        Support.await(() -> !l.calls.isEmpty());
        return l.calls;
    }

    @Test
    public void initStoresConfigAndNotice() {
        // Clears the values a previous init left behind, so the checks below see only this init's
        // values.
        Config.cache.remove("init");
        ServerConfig.facebookPage = ServerConfig.customerUrl = ServerConfig.userCenter = "";
        NoticeInfo.content = NoticeInfo.href = NoticeInfo.csCtrl = null;
        // Type 1 marks an init call.
        assertEquals(List.of("ok 1 success"), init(APP_ID, SECRET_KEY));
        assertTrue(Config.cache.get("init") instanceof InitData);
        assertEquals("https://facebook.example/standin https://support.example/standin https://account.example/standin",
                ServerConfig.facebookPage + " " + ServerConfig.customerUrl + " " + ServerConfig.userCenter);
        assertEquals("Stand-in notice https://notice.example/standin false 1",
                NoticeInfo.content + " " + NoticeInfo.href + " " + NoticeInfo.force + " " + NoticeInfo.csCtrl);
        // The progress dialog is the latest dialog shown, and it has been dismissed once init
        // answered.
        assertSame(MSSdk.mProgressDialog, ShadowDialog.getLatestDialog());
        assertFalse(MSSdk.mProgressDialog.isShowing());
    }

    @Test
    public void initFailures() {
        // An app the server does not know is refused with 203.
        assertEquals(List.of("failed 1 203 unknown app"), init("99999", "x"));
        StandInServers.addApp("10002", "k", false);
        // The app added with false fails with 202.
        assertEquals(List.of("failed 1 202 fail config!"), init("10002", "k"));
        StandInServers.setOffline(true);
        // Runs twice, so state left over from one failed init cannot change the next.
        for (int i = 0; i < 2; i++) {
            ShadowLog.clear();
            assertEquals(List.of("failed 1 201 network exception!"), init(APP_ID, SECRET_KEY));
            // Expects exactly six INIT log entries for each failed init.
            assertEquals(6, ShadowLog.getLogsForTag("INIT").size());
            assertFalse(MSSdk.mProgressDialog.isShowing());
        }
    }

    /**
     * Records each callback as one string. onFailure records the code before the superclass hands
     * on to onFailed, so each refusal leaves two entries.
     */
    static class Rec extends RequestCallback {
        final List<String> calls = new ArrayList<>();

        public void onSuccess(String data) { calls.add("ok " + data); }

        public void onSuccess(Object data) { calls.add("obj " + data); }

        public void onFailed(int what, String message) { calls.add("failed " + what + " " + message); }

        public void onFailure(int what, int code, String data, String message) {
            calls.add("code " + code);
            super.onFailure(what, code, data, message);
        }
    }

    @Test
    public void ordersGetIdsAndRefusalsGetServerCode() {
        init(APP_ID, SECRET_KEY);
        Rec r = new Rec();
        OneStoreApi.createOrder("gem1", "tag", "{}", r);
        SamSungApi.verifyProduct("gem2", "pay1", "{}", r);
        Support.await(() -> r.calls.size() == 2);
        // Each id has the form "SI", digits, a dash and more digits.
        assertTrue(r.calls.toString(), r.calls.stream().allMatch(c -> c.matches("ok SI\\d+-\\d+")));
        assertNotEquals(r.calls.get(0), r.calls.get(1));
        assertFalse(MSSdk.mProgressDialog.isShowing());

        // Re-initialises with a wrong key, so requests signed with it are refused.
        init(APP_ID, "wrong");
        r.calls.clear();
        OneStoreApi.createOrder("gem1", "tag", "{}", r);
        // Waits for the first refusal before sending the second, so the four entries arrive in a
        // fixed order.
        Support.await(() -> r.calls.size() == 2);
        SamSungApi.verifyProduct("gem2", "pay1", "{}", r);
        Support.await(() -> r.calls.size() == 4);
        // The refusal's server code is 10402, and onFailed gets what 10 with the server's message.
        assertEquals(List.of("code 10402", "failed 10 bad signature", "code 10402", "failed 10 bad signature"), r.calls);
    }
}
