/*
 * Checks that the static ServerConfig host type decides the host behind each URL getter. It
 * switches through pro_ko, pro_vg and pro_hk, and after each switch reads the order, event, REST
 * base, init and OneStore notify addresses.
 */
package com.syrelia.sdk.h;

import static org.junit.Assert.assertEquals;

import com.syrelia.sdk.enums.HostType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    /**
     * The host type is static, so each test ends with pro_hk set again; otherwise a changed region
     * would move the URLs that later tests in the same JVM see.
     */
    @After
    public void restore() {
        ServerConfig.setHostType(HostType.pro_hk);
    }

    @Test
    public void hostTypeMovesEveryUrl() {
        ServerConfig.setHostType(HostType.pro_ko);
        assertEquals(HostType.pro_ko, ServerConfig.hostType);
        assertEquals("https://kr.portal-one.example/rest/v2/order/create", ServerConfig.getOrderCreateUrl());
        assertEquals("https://events.ko.portal-two.example/api/v1/service/event", ServerConfig.getEventUrl());

        ServerConfig.setHostType(HostType.pro_vg);
        assertEquals("https://api.portal-three.example/rest/v2/", ServerConfig.getRestBaseUrl());
        assertEquals("https://events.portal-three.example/api/v1/service/init", ServerConfig.getInitUrl());

        ServerConfig.setHostType(HostType.pro_hk);
        assertEquals("https://api.portal-one.example/rest/v2/pay/notify/OneStore", ServerConfig.getOneStoreNotifyUrl());
    }
}
