package com.syrelia.sdk.samsung;

import static a.a.a.a.a.a.SamsungStandIn.owned;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import a.a.a.a.a.a.SamsungStandIn;
import a.a.a.a.a.a.b.d;

import android.app.Activity;
import android.content.Intent;

import com.nirvana.MainActivity;
import com.syrelia.sdk.Config;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.f.HttpClient;
import com.syrelia.sdk.i.RequestCallback;
import com.syrelia.sdk.model.Order;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;
import support.Support;

@RunWith(RobolectricTestRunner.class)
public class SamSungTest {
    private final Support.Listener game = new Support.Listener();
    /**
     * String results of direct API callbacks, read as order ids or "ok".
     */
    private final List<String> replies = new ArrayList<>();
    private Activity host;

    @Before
    public void init() {
        StandInServers.start();
        SamsungStandIn.reset();
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        MSSdk.init(host, StandInServers.APP_ID, StandInServers.SECRET_KEY, game);
        Support.await(() -> game.calls.contains("ok 1 success"));
    }

    @After
    public void reset() {
        Support.await(HttpClient.getInstance()::isIdle);
        SamsungStandIn.reset();
        Config.uuid = "";
    }

    private RequestCallback reply() {
        return new RequestCallback() {
            public void onSuccess(String data) {
                replies.add(data);
            }

            public void onSuccess(Object data) {
            }
        };
    }

    private Activity pay(String orderId) {
        Intent intent = new Intent(host, SamSungPayActivity.class).putExtra("sku", "gem_10")
                .putExtra("extraData", orderId).putExtra("extInfo", "srv1").putExtra("price", "1.99");
        return Robolectric.buildActivity(SamSungPayActivity.class, intent).setup().get();
    }

    @Test
    public void paidPurchaseIsNotifiedTrackedConsumedAndReported() {
        // The reply is the order id that the pay screen receives as extraData.
        SamSungApi.verifyProduct("gem_10", "tok", "srv1", reply());
        Support.await(() -> !replies.isEmpty());
        SamsungStandIn.pays = true;
        int events = StandInServers.events.size();
        Activity screen = pay(replies.get(0));
        // The event count is taken before paying, so a new tracked event shows as growth, not as a
        // fixed number.
        Support.await(() -> screen.isFinishing() && owned.isEmpty() && StandInServers.events.size() > events);
        assertEquals(List.of("ok 1 success", "ok 3 success"), game.calls);
        // The stored order keeps the price passed in the screen's intent.
        assertEquals("1.99", SamSungBilling.getInstance(host).getOrder("gem_10").getPrice());
    }

    @Test
    public void canceledPaymentFailsThenRecoveryNotifiesSkipsLogsAndConsumes() {
        assertTrue(pay("SI-none").isFinishing());

        SamsungStandIn.pays = true;
        for (int i = 0; i < 3; i++) {
            d.b(host).a("gem_" + i, "SI-" + i, true, (error, payment) -> { });
        }
        Support.await(() -> owned.size() == 3);
        String mine = owned.get(0).n(), other = owned.get(1).n(), before = owned.get(2).n();
        String mineOrder = owned.get(0).l(), otherOrder = owned.get(1).l();
        SamSungBilling billing = SamSungBilling.getInstance(host);
        Config.uuid = "u1";
        billing.saveOrder(mine, new Order.OrderBuilder().setUuid("u1").setPrice("1.99").build());
        billing.saveOrder(other, new Order.OrderBuilder().setUuid("u2").setPrice("1.99").build());
        SamSungApi.notifyConsume(before, owned.get(2).l(), reply());
        Support.await(() -> replies.contains("ok"));

        // Expected outcome: mine is notified, tracked and consumed (ok 3). Other stays owned
        // because its order belongs to u2. Before is refused by the server, so it fails with -1,
        // is logged, and is consumed anyway.
        billing.queryOwnedList();
        Support.await(() -> owned.size() == 1 && game.calls.size() == 4 && StandInServers.logs.contains(before));
        assertEquals(other, owned.get(0).n());
        assertTrue(StandInServers.events.contains(mineOrder));
        assertFalse(StandInServers.events.contains(otherOrder));
        assertNull(billing.getOrder(mine));
        assertNotNull(billing.getOrder(other));
        // Sorting makes the check independent of the order in which the callbacks arrived.
        game.calls.sort(null);
        assertEquals(List.of("failed 3 -1 SamSungVerifyPurchaseFailed", "failed 3 1 payment canceled", "ok 1 success",
                "ok 3 success"), game.calls);
    }
}
