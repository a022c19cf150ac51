package com.syrelia.sdk.onestore;

import static org.junit.Assert.*;
import static support.Support.await;

import android.app.AlertDialog;
import android.content.Intent;

import com.gaa.sdk.iap.OneStoreStandIn;
import com.nirvana.MainActivity;
import com.syrelia.sdk.Config;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.f.HttpClient;
import com.syrelia.sdk.i.RequestCallback;
import com.syrelia.sdk.model.Order;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServers;
import support.Support;

@RunWith(RobolectricTestRunner.class)
public class OneStoreTest {
    /**
     * OK is the listener string for a type-3 success whose message is the SKU.
     */
    static final String SKU = "gem100", OK = "ok 3 " + SKU;
    final Support.Listener listener = new Support.Listener();
    final List<String> calls = listener.calls;
    MainActivity game;

    @Before
    public void setUp() {
        StandInServers.start();
        OneStoreStandIn.reset();
        // Recovery acts only on stored orders whose uuid matches "u1". Price starts at "0.00" so a
        // test can see the pay screen write the intent's "4.99".
        Config.uuid = "u1";
        Config.price = "0.00";
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        MSSdk.init(game, StandInServers.APP_ID, StandInServers.SECRET_KEY, listener);
        await(() -> calls.contains("ok 1 success"));
    }

    @After
    public void tearDown() {
        await(HttpClient.getInstance()::isIdle);
        OneStoreBilling.getInstance().disconnect();
        StandInServers.setOffline(false);
        OneStoreStandIn.reset();
    }

    String order() {
        // A one-element array lets the anonymous callback hand the order id back; await then pumps
        // the main looper until it arrives.
        String[] id = {null};
        OneStoreApi.createOrder(SKU, "t", "x", new RequestCallback() {
            public void onSuccess(String d) { id[0] = d; }
            public void onSuccess(Object d) { }
        });
        await(() -> id[0] != null);
        return id[0];
    }

    OneStorePay screen(String id) {
        Intent i = new Intent(game, OneStorePay.class).putExtra("sku", SKU).putExtra("extraData", id)
                .putExtra("extInfo", "x").putExtra("price", "4.99");
        return Robolectric.buildActivity(OneStorePay.class, i).setup().get();
    }

    /** A paid purchase the server could not be told about. */
    OneStoreBilling paidOffline(String payload) {
        OneStoreStandIn.pays = true;
        // With the servers offline, the payment succeeds but the notify fails with code -2. That
        // leaves one owned, unconsumed purchase for the recovery tests.
        StandInServers.setOffline(true);
        OneStoreBilling.init(game).launchPurchase(SKU, payload);
        await(() -> calls.contains("failed 3 -2 OneStoreNotifyFailed::offline"));
        StandInServers.setOffline(false);
        assertEquals(1, OneStoreStandIn.owned.size());
        return OneStoreBilling.getInstance();
    }

    @Test
    public void paidScreenNotifiesTracksConsumesAndFinishes() {
        String id = order();
        OneStoreStandIn.pays = true;
        OneStorePay pay = screen(id);
        await(() -> calls.contains(OK) && OneStoreStandIn.owned.isEmpty() && StandInServers.events.contains(id));
        assertTrue(pay.isFinishing());
        assertEquals("4.99", Config.price);
        assertNull(OneStoreBilling.getInstance().getOrder(SKU));
    }

    @Test
    public void unpaidScreenFailsAndFinishes() {
        OneStorePay pay = screen("o1");
        await(() -> calls.contains("failed 3 1 user canceled"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void afterDisconnectNewBillingRecoversPaidPurchase() {
        String id = order();
        OneStoreBilling b = paidOffline(id);
        b.disconnect();
        b.refreshPurchases(); // no client until the next init
        OneStoreStandIn.updateNeeded = true; // the first setup fails
        OneStoreBilling c = OneStoreBilling.init(game);
        assertNotSame(b, c);
        c.refreshPurchases();
        // A condition that is already true pumps the main looper exactly once, so the failed setup
        // is handled before updateNeeded is cleared.
        await(() -> true);
        OneStoreStandIn.updateNeeded = false;
        c.refreshPurchases();
        await(() -> calls.contains(OK) && OneStoreStandIn.owned.isEmpty() && StandInServers.events.contains(id));
        assertNull(c.getOrder(SKU));
    }

    @Test
    public void storedOrderOfOtherUserIsLeftAndNotifiedOneOnlyConsumed() {
        String id = order();
        OneStoreBilling b = paidOffline(id);
        // The stored order's uuid "u2" differs from Config.uuid "u1", so refresh must leave the
        // purchase owned. The one-second wait gives it time to act wrongly.
        b.saveOrder(SKU, new Order.OrderBuilder().setPayload(id).setUuid("u2").setPrice("1").build());
        b.refreshPurchases();
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(1, OneStoreStandIn.owned.size());
        Order o = new Order.OrderBuilder().setPayload(id).setUuid("u1").setPrice("1").build();
        // Marked as notified, so recovery only consumes it: no new listener call and no tracked
        // event.
        o.setNotified(true);
        b.saveOrder(SKU, o);
        b.refreshPurchases();
        await(() -> OneStoreStandIn.owned.isEmpty());
        assertNull(b.getOrder(SKU));
        assertEquals(2, calls.size()); // init, offline failure
        assertFalse(StandInServers.events.contains(id));
    }

    @Test
    public void refusedNotifyUploadsLogAndConsumes() {
        OneStoreStandIn.pays = true;
        // The server never issued this payload, so it refuses the notify with -1. The purchase is
        // still consumed and a log naming the SKU is uploaded.
        OneStoreBilling.init(game).launchPurchase(SKU, "never-issued");
        await(() -> calls.contains("failed 3 -1 OneStoreNotifyFailed") && OneStoreStandIn.owned.isEmpty());
        assertTrue(StandInServers.logs.contains(SKU));
    }

    @Test
    public void loginPromptAndUpdateFlow() {
        OneStoreBilling b = paidOffline(order());
        // Logged out, refresh shows a login dialog, and its positive button logs in. Even with
        // updateNeeded set, the last refresh still notifies and consumes the purchase.
        OneStoreStandIn.loggedIn = false;
        b.refreshPurchases();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> OneStoreStandIn.loggedIn);
        OneStoreStandIn.updateNeeded = true;
        b.refreshPurchases();
        await(() -> calls.contains(OK) && OneStoreStandIn.owned.isEmpty());
    }
}
