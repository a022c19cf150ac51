package com.valmetia.tsobd;

import static org.junit.Assert.assertEquals;

import com.nirvana.MainActivity;
import com.talvevik.wemixauth.a2a.WemixAuthManager;
import com.talvevik.wemixauth.a2a.WemixSdk;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;
import support.Support;

@RunWith(RobolectricTestRunner.class)
public class WemixUtilTest {

    @Test
    public void sessionThenExchangeMovesBalanceAndNonce() {
        StandInServers.start();
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        WemixSdk.init(game, ConstantsJava.CLIENT_ID, ConstantsJava.BASE_URL);
        // The nonce is static; clearing it makes the await below wait for this run's reply.
        wemixUtil.nonce = null;
        Support.Result r = new Support.Result();
        WemixAuthManager.getInstance().login(game, r);
        Support.wallet(game);
        wemixUtil.sendNetContractAddress(ConstantsJava.ContractAddress);
        Support.await(() -> wemixUtil.nonce != null && Support.accessorMessages().size() == 1);
        String address = wemixUtil.wemixUser.getAddress(), m = "balence_100_" + address;
        assertEquals(List.of(StandInServers.CONTRACT, "0", m), List.of(wemixUtil.contractAdd, wemixUtil.nonce, Support.accessorMessages().get(0)));

        WemixAuthManager.getInstance().sign(game, address, wemixUtil.getHashDataItemToFT("5"), r);
        Support.wallet(game);
        wemixUtil.signature = (String) r.value;
        wemixUtil.sendToChannelWemix(ConstantsJava.ChannelWemix, "5", "1", "u1", "r1", "hero", "10", "0", "wemix");
        Support.await(() -> "1".equals(wemixUtil.nonce) && Support.accessorMessages().size() == 3);
        // The exchange reports the old balance once more before the new one, giving three Accessor
        // messages in all.
        assertEquals(List.of(m, m, "balence_105_" + address), Support.accessorMessages());
    }

    @Test
    public void enUnicodeGivesUtf8Hex() {
        // "A" and newline are one UTF-8 byte each (41, 0a), and é is two (c3, a9).
        assertEquals("410a" + "c3a9", wemixUtil.enUnicode("A\n\u00e9"));
    }
}
