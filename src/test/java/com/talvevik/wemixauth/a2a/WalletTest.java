/*
 * Tests the Wemix wallet flow. login and sign start WemixAuthManageActivity, which opens a wallet
 * deep link. Support.wallet plays the wallet by approving that link and returns it. Results land
 * in a Support.Result as a token, user, signature or ErrorCause. setUp clears the SDK options, so
 * a flow can succeed only after init.
 */
package com.talvevik.wemixauth.a2a;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.nirvana.MainActivity;
import com.talvevik.wemixauth.a2a.data.AccessToken;
import com.talvevik.wemixauth.a2a.data.WemixUser;
import com.valmetia.tsobd.ConstantsJava;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServers;
import support.Support;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    MainActivity game;
    Support.Result r = new Support.Result();
    WemixAuthManager manager = WemixAuthManager.getInstance();

    @Before
    public void setUp() {
        StandInServers.start();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        WemixSdk.setOptions(null);
    }

    void init() {
        WemixSdk.init(game, ConstantsJava.CLIENT_ID, ConstantsJava.BASE_URL);
    }

    ActivityController<WemixAuthManageActivity> auth() {
        // Builds the auth screen from the intent that the last login or sign started on the game
        // activity.
        return Robolectric.buildActivity(WemixAuthManageActivity.class, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void loginGivesTokenThenUser() {
        init();
        manager.login(game, r);
        // The link carries a 36-character hex request id and the login redirect URI; the token is
        // already delivered once the wallet returns.
        assertTrue(Support.wallet(game).matches("wemix-wallet://wemixnetwork.com/login\\?request_id=[-0-9a-f]{36}&redirect_uri=https://oauth.wemixnetwork.com/a2a/login"));
        assertTrue(r.value instanceof AccessToken);
        r.value = null;
        manager.getUserInfo(r);
        Support.await(() -> r.value != null);
        assertTrue(((WemixUser) r.value).getAddress().matches("0x[0-9a-f]{40}"));
    }

    @Test
    public void signSendsQueryAndGetsSignature() throws Exception {
        init();
        manager.sign(game, "0xab", ConstantsJava.getSampleHashData(), r);
        String link = Support.wallet(game);
        // Everything after "&query=" is the JSON request. The test expects the signature to be
        // "0x" plus the SHA-256 of exactly those UTF-8 bytes, as 64 hex digits.
        String q = link.split("&query=")[1];
        assertTrue(link.startsWith("wemix-wallet://wemixnetwork.com/sign?request_id="));
        assertTrue(link.contains("&redirect_uri=https://oauth.wemixnetwork.com/a2a/sign&query={"));
        JSONObject d = new JSONObject(q).getJSONArray("hashData").getJSONObject(0);
        JSONObject m = d.getJSONArray("message").getJSONObject(1);
        assertEquals(List.of("0xab", 2, true, "yellow", "MESSAGE memo", "uint256", "1000000000000000000000", "amount"),
                List.of(new JSONObject(q).get("address"), d.get("type"), d.isNull("hash"), d.getJSONObject("memo").get("theme"),
                        d.getJSONObject("memo").get("text"), m.get("type"), m.get("value"), m.get("name")));
        byte[] h = MessageDigest.getInstance("SHA-256").digest(q.getBytes("UTF-8"));
        assertEquals(String.format("0x%064x", new BigInteger(1, h)), r.value);
    }

    @Test
    public void failsWithoutOptionsApprovalOrWallet() {
        // Without init no options exist, so creating the auth screen fails with InitializeError.
        manager.login(game, r);
        auth().create();
        assertEquals(ErrorCause.InitializeError, r.value);
        init();
        manager.login(game, r);
        ActivityController<WemixAuthManageActivity> c = auth().setup();
        shadowOf(game).getNextStartedActivity(); // the deep link
        // A return to the login path with no result parameters fails the request with
        // RequestFailed.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(ConstantsJava.BASE_URL + "/a2a/login")));
        Support.await(c.get()::isFinishing);
        assertEquals(ErrorCause.RequestFailed, r.value);
        // With activity checking on, a started intent must resolve, so the deep link fails as
        // WemixWalletNotInstalled.
        shadowOf(game.getApplication()).checkActivities(true);
        manager.login(game, r);
        auth().setup();
        assertEquals(ErrorCause.WemixWalletNotInstalled, r.value);
    }

    @Test
    public void recreatedKeepsWalletOpenedAndReturnWithoutDataCancels() {
        init();
        manager.login(game, r);
        ActivityController<WemixAuthManageActivity> c = auth().setup();
        assertNotNull(shadowOf(c.get()).getNextStartedActivity());
        // The recreated screen restores the options and does not open the wallet a second time.
        // The request then ends as Cancelled.
        WemixSdk.setOptions(null);
        c.recreate();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertEquals(ConstantsJava.BASE_URL, WemixSdk.getOptions().getBaseUrl());
        assertEquals(ErrorCause.Cancelled, r.value);
    }
}
