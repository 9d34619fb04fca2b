/*
 * Tests VastAdHandler under Robolectric. Each test writes VAST XML to a temp file, starts the
 * handler on it and pumps the main looper until the handler has a video resolver or has reported a
 * failure to the ad view. The tests then check what the handler pulled out: the tracking,
 * impression and click lists, the click-through, the companion and the failure codes. They also
 * cover wrapper resolution through a local HTTP server, click handling with installed apps, reset,
 * and the resolver's bitrate choice by network type. JUnit builds fresh fields for each test, so
 * ready and the view's failure list start empty.
 */
package com.dorvero.android.ads.common.vast.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.vast.model.VideoUrlResolver;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VastAdHandlerTest {

    /**
     * One inline ad with start and complete tracking, a click-through in CDATA with whitespace
     * around it, three mp4 files listed out of bitrate order (500, 1200, 800) and a 300x250 PNG
     * companion.
     */
    static final String INLINE = """
        <VAST version="3.0"><Ad id="1"><InLine><Impression>http://t/imp</Impression><Creatives>
        <Creative><Linear><TrackingEvents><Tracking event="start">http://t/start</Tracking>
        <Tracking event="complete">http://t/complete</Tracking></TrackingEvents>
        <VideoClicks><ClickThrough><![CDATA[
        http://ad/click
        ]]></ClickThrough><ClickTracking>http://t/clk</ClickTracking></VideoClicks>
        <MediaFiles><MediaFile type="video/mp4" bitrate="500">http://v/500.mp4</MediaFile>
        <MediaFile type="video/mp4" bitrate="1200">http://v/1200.mp4</MediaFile>
        <MediaFile type="video/mp4" bitrate="800">http://v/800.mp4</MediaFile></MediaFiles></Linear></Creative>
        <Creative><CompanionAds><Companion width="300" height="250">
        <StaticResource creativeType="image/png">http://c/img.png</StaticResource></Companion></CompanionAds></Creative>
        </Creatives></InLine></Ad></VAST>""";

    /**
     * Ad view that records each failure callback as its kind plus the error code, e.g. "failed
     * 1010".
     */
    static class View extends VmaxAdView {
        final List<String> failures = new ArrayList<>();

        View() {
            super(RuntimeEnvironment.getApplication(), "spot", UX_INTERSTITIAL);
        }

        @Override
        public void didFailedToLoadAd(VmaxAdError e) {
            // The error code is read by reflection from the errorCode field.
            failures.add("failed " + ReflectionHelpers.getField(e, "errorCode"));
        }

        @Override
        public void onAdError(VmaxAdError e) {
            failures.add("error " + ReflectionHelpers.getField(e, "errorCode"));
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final View view = new View();
    /**
     * Collects whatever the handler passes to its ready callback; a successful load is expected to
     * add the video resolver exactly once.
     */
    final List<Object> ready = new ArrayList<>();

    VastAdHandler load(String vast) throws Exception {
        File file = File.createTempFile("vast", ".xml");
        Files.writeString(file.toPath(), vast);
        VastAdHandler handler = new VastAdHandler();
        handler.init(file.getPath(), null, ready::add, view);
        // Runs up to 500 rounds of 10 ms, about 5 s, and stops once a resolver exists or a failure
        // arrives. Idling the main looper runs the callbacks the handler posts.
        for (int i = 0; i < 500 && handler.getVideoResolver() == null && view.failures.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return handler;
    }

    @Test
    public void inlineFillsTheListsAndIsReady() throws Exception {
        VastAdHandler handler = load(INLINE);
        assertEquals(List.of(handler.getVideoResolver()), ready);
        // Upper-case START still finds the start tracking URL, so event lookup is expected to
        // ignore case.
        assertEquals(List.of("http://t/start"), handler.getTrackingUrls("START"));
        assertEquals(List.of("http://t/imp"), handler.getImpressionUrls());
        // The whitespace inside the CDATA around the click-through is expected to be trimmed.
        assertEquals("http://ad/click", handler.getClickUrl());
        assertEquals(List.of("http://t/clk"), handler.getClickTrackingUrls());
        assertEquals(List.of("http://t/clk"), handler.getMediaUrls());
        assertEquals("http://c/img.png", handler.getResourceUrl());
        assertEquals(300, handler.getResourceWidth());
        assertEquals(250, handler.getResourceHeight());
        assertEquals(List.of(), view.failures);
    }

    @Test
    public void noAdFailsWith1010() throws Exception {
        load("<VAST version=\"3.0\"/>");
        // A VAST with no Ad element fails the load with code 1010 and never reaches the ready
        // callback.
        assertEquals(List.of("failed 1010"), view.failures);
        assertEquals(List.of(), ready);
    }

    @Test
    public void wrapperLoadsItsAdTagAndKeepsBothLevels() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the ad tag
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The served inline ad swaps the PNG companion for an HTML one, so the companion check
        // below sees the HTML text.
        byte[] inline = INLINE.replace("<StaticResource creativeType=\"image/png\">http://c/img.png</StaticResource>",
                "<HTMLResource><![CDATA[<b>ad</b>]]></HTMLResource>").getBytes();
        server.createContext("/vast", exchange -> {
            exchange.sendResponseHeaders(200, inline.length);
            exchange.getResponseBody().write(inline);
            exchange.close();
        });
        server.start();
        try {
            String wrapper = "<VAST version=\"3.0\"><Ad><Wrapper><VASTAdTagURI>http://127.0.0.1:"
                    + server.getAddress().getPort() + "/vast</VASTAdTagURI><Impression>http://t/wimp</Impression>"
                    + "<Creatives><Creative><Linear><TrackingEvents><Tracking event=\"start\">http://t/wstart</Tracking>"
                    + "</TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad></VAST>";
            VastAdHandler handler = load(wrapper);
            assertEquals(1, ready.size());
            assertNotNull(((VideoUrlResolver) ready.get(0)).ads.get(0).inLine);
            assertEquals(List.of("http://t/wimp", "http://t/imp"), handler.getImpressionUrls());
            assertEquals(List.of("http://t/wstart", "http://t/start"), handler.getTrackingUrls("start"));
            assertEquals("<b>ad</b>", handler.getCompanionResource());

            // The server has no /none context and answers 404, which is expected to fail the load
            // with the same 1010 code. The failure list was empty before this load.
            load(wrapper.replace("/vast<", "/none<"));
            assertEquals(List.of("failed 1010"), view.failures);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void clickOpensUrlOrIntentAppOrFallbackAndResetDetaches() throws Exception {
        // Registers an http browser so the plain click-through resolves to a started activity.
        addActivity("com.browser", "http");
        load(INLINE).openClickUrl(app);
        assertEquals("http://ad/click", shadowOf(app).getNextStartedActivity().getDataString());

        VastAdHandler handler = load(INLINE.replace("http://ad/click",
                "intent://open#Intent;scheme=myapp;package=com.app;S.browser_fallback_url=http%3A%2F%2Ffb%2Fp;end"));
        handler.openClickUrl(app);
        assertEquals("http://fb/p", shadowOf(app).getNextStartedActivity().getDataString());
        addActivity("com.app", "myapp");
        // Once com.app handles myapp, the same click opens the intent itself, with its data and
        // package.
        handler.openClickUrl(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("myapp://open", opened.getDataString());
        assertEquals("com.app", opened.getPackage());

        // After reset every list is empty and every single value is null, and a failure notice no
        // longer reaches the view.
        handler.reset();
        assertEquals(List.of(), handler.getTrackingUrls("start"));
        assertEquals(List.of(), handler.getImpressionUrls());
        assertEquals(List.of(), handler.getMediaUrls());
        assertEquals(List.of(), handler.getClickTrackingUrls());
        assertNull(handler.getClickUrl());
        assertNull(handler.getResourceUrl());
        assertNull(handler.getVideoResolver());
        handler.notifyAdFailed();
        assertEquals(List.of(), view.failures);
    }

    /**
     * Registers a browsable VIEW activity for the scheme in Robolectric's package manager, so
     * intents with that scheme resolve.
     */
    void addActivity(String pkg, String scheme) {
        ComponentName name = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    @Test
    public void videoUrlIsHighestBitrateOnWifiNextHighestElse() throws Exception {
        load(INLINE);
        VideoUrlResolver resolver = (VideoUrlResolver) ready.get(0);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // On wifi the highest bitrate, 1200, is expected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("http://v/1200.mp4", resolver.getVideoUrl(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // On mobile the next highest below the top, 800, is expected.
        assertEquals("http://v/800.mp4", resolver.getVideoUrl(app));
        // ready keeps earlier resolvers, so it is cleared to make ready.get(0) the new one.
        ready.clear();
        // Replacing 500 with 1500 also renames that file and gives bitrates 1500, 1200 and 800.
        // The network is still mobile, so the next highest, 1200, is expected.
        load(INLINE.replace("500", "1500"));
        assertEquals("http://v/1200.mp4", ((VideoUrlResolver) ready.get(0)).getVideoUrl(app));
    }
}
