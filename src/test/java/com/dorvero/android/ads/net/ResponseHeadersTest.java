/*
 * Checks that the headers VastLoader receives from a real HTTP response are parsed by
 * ResponseHeaders into typed values. A JDK HttpServer on a loopback port answers /ad with seven
 * custom headers and no body. The loader's header callback fills a list, which the test polls
 * while running the Robolectric main looper. Each getter is then compared with the value that was
 * sent.
 */
package com.dorvero.android.ads.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.dorvero.android.ads.api.VmaxAdView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseHeadersTest {

    @Test
    public void readsTheResponseHeaders() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress; a backlog
        // of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad", exchange -> {
            exchange.getResponseHeaders().add("X-VSERV-DELAY", "7");
            exchange.getResponseHeaders().add("X-VSERV-AD-REFRESH-RATE", "30");
            exchange.getResponseHeaders().add("X-VSERV-AD-ORIENTATION", "Landscape");
            exchange.getResponseHeaders().add("X-VSERV-ZONE-TYPE", "Banner");
            exchange.getResponseHeaders().add("X-VSERV-MEDIATION", "adcolony");
            exchange.getResponseHeaders().add("X-VSERV-REQUEST-ID", "r1");
            exchange.getResponseHeaders().add("X-VSERV-REWARD", "5");
            // A length of -1 sends no body, which is why getBody is expected to be empty.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        List<Map> got = new ArrayList<>();
        new VastLoader().load((path, headers) -> got.add(headers), result -> { },
                "http://127.0.0.1:" + server.getAddress().getPort() + "/ad");
        // The load is asynchronous, so this polls up to 500 times, 10 ms apart (about 5 seconds).
        // It runs the main looper on each pass so that posted callbacks fire, and stops as soon as
        // headers arrive.
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);

        // If polling timed out, got is empty and get(0) throws, failing the test here.
        ResponseHeaders headers = new ResponseHeaders(got.get(0));
        assertEquals("blank_header", ResponseHeaders.lastContext);
        assertEquals(7, headers.getDelay());
        assertEquals(30, headers.getRefreshRate());
        // The portrait argument is the fallback; the Landscape header must override it.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                headers.getOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        assertEquals(VmaxAdView.UX_BANNER, headers.getZoneType());
        assertEquals("adcolony", headers.getMediation());
        assertEquals("", headers.getBody());
        assertEquals("r1", headers.getRequestId());
        assertEquals("5", headers.getReward());
    }
}
