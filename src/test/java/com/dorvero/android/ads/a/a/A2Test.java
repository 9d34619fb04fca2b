package com.dorvero.android.ads.a.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.net.VastLoader;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class A2Test {

    @Test
    public void readsTheResponseHeaders() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad", exchange -> {
            exchange.getResponseHeaders().add("X-VSERV-DELAY", "7");
            exchange.getResponseHeaders().add("X-VSERV-AD-REFRESH-RATE", "30");
            exchange.getResponseHeaders().add("X-VSERV-AD-ORIENTATION", "Landscape");
            exchange.getResponseHeaders().add("X-VSERV-ZONE-TYPE", "Banner");
            exchange.getResponseHeaders().add("X-VSERV-MEDIATION", "adcolony");
            exchange.getResponseHeaders().add("X-VSERV-REQUEST-ID", "r1");
            exchange.getResponseHeaders().add("X-VSERV-REWARD", "5");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        List<Map> got = new ArrayList<>();
        new VastLoader().load((path, headers) -> got.add(headers), result -> { },
                "http://127.0.0.1:" + server.getAddress().getPort() + "/ad");
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);

        a_2 headers = new a_2(got.get(0));
        assertEquals("blank_header", a_2.a);
        assertEquals(7, headers.a());
        assertEquals(30, headers.d());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                headers.a(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        assertEquals(VmaxAdView.UX_BANNER, headers.h());
        assertEquals("adcolony", headers.i());
        assertEquals("", headers.b());
        assertEquals("r1", headers.n());
        assertEquals("5", headers.m());
    }
}
