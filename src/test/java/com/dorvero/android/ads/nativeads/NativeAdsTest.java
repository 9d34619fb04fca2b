/*
 * Tests the native ad formats (icon, tile and media view) against a local HTTP server that acts as
 * ad server, image host and tracking endpoint at once and records every path requested. setUp
 * points the SDK at that server through the vmax.adserver system property. load gives an ad view a
 * chosen ad JSON by caching it until it is ready. Renders are driven by idling the main looper and
 * polling with await. Results are read from a listener that records attach success or failure, and
 * from the events each ad view records.
 */
package com.dorvero.android.ads.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.vast.handler.AdHandlerRegistry;
import com.dorvero.android.ads.common.vast.handler.VastAdHandler;
import com.dorvero.android.ads.nativeHelper.Icon.VmaxNativeIcon;
import com.dorvero.android.ads.nativeHelper.Tile.VmaxNativeTile;
import com.dorvero.android.ads.util.Utility;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

    /** An ad view as the project makes it, recording what the SDK tells it. */
    static class AdView extends VmaxAdView {
        /**
         * A copy-on-write list can be read by the test while other threads add to it.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        AdView(Activity activity, String spot) {
            super(activity, spot, UX_BANNER);
        }

        @Override public void showAd() { events.add("showAd"); super.showAd(); }
        @Override public void onAdExpandVmax() { events.add("expand"); }
        @Override public void onAdCollapsedVmax() { events.add("collapse"); }
        @Override public void vmax_onVideoAdEnd(boolean completed) { events.add("videoEnd"); }
    }

    static class Listener implements NativeViewListener {
        boolean attached;
        ViewGroup view;
        String failure;

        @Override public void onAttachSuccess(ViewGroup view) { attached = true; this.view = view; }
        @Override public void onAttachFailed(String reason) { failure = reason; }
    }

    private HttpServer server;
    /**
     * Every requested path in arrival order; for example /t/start appears once the start event is
     * tracked.
     */
    private final List<String> hits = new CopyOnWriteArrayList<>();
    /**
     * Ad JSON by spot name. A request whose last path segment matches a key gets that JSON.
     */
    private final Map<String, String> ads = new HashMap<>();
    private Activity activity;
    private FrameLayout screen;
    private AdView adView;

    @Before
    public void setUp() throws Exception {
        // The project's own icon PNG is the body for every image request.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.add(path);
            String ad = ads.get(path.substring(path.lastIndexOf('/') + 1));
            // Picks the body: the ad JSON if the last segment is a known spot, otherwise the PNG
            // for .png paths that do not contain "missing", otherwise nothing.
            byte[] body = ad != null ? ad.getBytes() : path.endsWith(".png") && !path.contains("missing") ? png : new byte[0];
            // A body gets 200 with its length. Without a body, -1 sends no content, and /t/
            // tracking paths still get 200 while all others get 404; /missing.png, for example, is
            // a 404.
            exchange.sendResponseHeaders(body.length > 0 || path.startsWith("/t/") ? 200 : 404, body.length > 0 ? body.length : -1);
            if (body.length > 0) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Points the SDK's ad server at this server; tearDown clears it so later tests are
        // unaffected.
        System.setProperty("vmax.adserver", url("/ads"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
        adView = new AdView(activity, "media");
        // Default ad view on the screen; tests that need a loaded ad replace it with one from
        // load.
        screen.addView(adView, 1, 1);
    }

    @After
    public void tearDown() {
        System.clearProperty("vmax.adserver");
        server.stop(0);
    }

    /** Loads a view for a spot whose ad server answers the native ad json. */
    private AdView load(String spot, JSONObject json) throws Exception {
        ads.put(spot, json.toString());
        AdView view = new AdView(activity, spot);
        screen.addView(view, 1, 1);
        view.cacheAd();
        await(() -> view.getAdState() == VmaxAdView.AdState.STATE_AD_READY);
        return view;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times every 20 ms, about 5 s, idling the main looper each round. The
        // final assert fails the test if the condition is still false.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private <T extends View> T find(View root, String name) {
        // Resolves the view id from its resource name at run time, e.g. vmax_title.
        return root.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Test
    public void iconShowsAndOpensPopup() throws Exception {
        adView = load("icon", new JSONObject().put("partner", "Vmax").put("adType", "CONTENT_AD")
                .put("title", "Legion").put("ctaText", "Play").put("desc", "Hold the line")
                .put("icon", url("/icon.png")));
        VmaxNativeIcon icon = new VmaxNativeIcon(adView);
        Listener listener = new Listener();
        icon.setNativeViewListener(listener);
        icon.setNativeAd();
        // Attaching happens asynchronously, so the test polls for it.
        await(() -> listener.attached);

        // Only showAd has reached the ad view by the time the icon attaches.
        assertEquals("[showAd]", adView.events.toString());
        ImageView iconView = (ImageView) listener.view.getChildAt(0);
        // The icon is expected to be 80 dp wide, converted to pixels.
        assertEquals(Utility.convertDpToPixel(80), iconView.getLayoutParams().width);
        assertNotNull(iconView.getDrawable());

        icon.onConfigurationChanged();
        iconView.performClick();
        // Idling 200 ms lets the popup opened by the click show; it must still open after the
        // configuration change above.
        idle(200);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("Legion", ((TextView) find(content, "vmax_title")).getText().toString());
        assertEquals("Play", ((TextView) find(content, "vmax_cta")).getText().toString());
        TextView desc = find(content, "vmax_desc");
        assertEquals("Hold the line", desc.getText().toString());
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertNotNull(((ImageView) find(content, "vmax_icon")).getDrawable());

        find(content, "vmax_close_iconAd").performClick();
        assertFalse(popup.isShowing());
        // Opening the popup expands the ad view and closing it collapses it.
        assertEquals("[showAd, expand, collapse]", adView.events.toString());
    }

    @Test
    public void iconWithoutElementOrExpressFails() throws Exception {
        adView = load("noicon", new JSONObject().put("partner", "Vmax").put("imageMain", url("/main.png")));
        Listener missing = new Listener();
        VmaxNativeIcon icon = new VmaxNativeIcon(adView);
        icon.setNativeViewListener(missing);
        icon.setNativeAd();
        // An ad without an icon fails at once with this exact message.
        assertEquals("Cannot display imageIcon ,Insufficient native elements.", missing.failure);

        adView = load("express", new JSONObject().put("partner", "admob").put("adType", "EXPRESS_AD"));
        Listener express = new Listener();
        icon = new VmaxNativeIcon(adView);
        icon.setNativeViewListener(express);
        icon.setNativeAd();
        // The failure for an express ad is delayed: there is none at 900 ms and it is reported by
        // 1100 ms. The ad also records the view it was cancelled on.
        idle(900);
        assertNull(express.failure);
        idle(200);
        assertEquals("Cannot Render Admob Native Express Ads in Vmax Icon format", express.failure);
        assertEquals(adView, adView.getNativeAd().cancelledAdView);
    }

    @Test
    public void tileBuildsLayoutForPartner() throws Exception {
        adView = load("tile", new JSONObject().put("partner", "Vmax").put("imageTile", url("/tile.png")));
        VmaxNativeTile tile = new VmaxNativeTile(adView);
        Listener listener = new Listener();
        tile.setNativeViewListener(listener);
        tile.setNativeAd();
        await(() -> listener.attached);
        // A Vmax tile's attached view carries the tag Tile and shows the downloaded tile image.
        assertEquals("Tile", listener.view.getTag());
        assertNotNull(((ImageView) find(listener.view, "vmax_iv_tile_img_cs")).getDrawable());

        // An install ad from the other partner gets its own layout; a broken icon fails the render.
        adView = load("install", new JSONObject().put("partner", "admob").put("adType", "APP_INSTALL_AD")
                .put("title", "Legion").put("ctaText", "Install").put("imageMain", url("/main.png"))
                .put("icon", url("/missing.png")));
        tile = new VmaxNativeTile(adView);
        Listener broken = new Listener();
        tile.setNativeViewListener(broken);
        tile.setNativeAd();
        // The install layout is registered and filled before the download finishes, so its CTA
        // text can be read at once.
        NativeAppInstallAdView installView = (NativeAppInstallAdView) adView.getNativeAd().registeredView;
        assertEquals("Install", ((TextView) find(installView, "vmax_iv_cta_cs")).getText().toString());
        // The icon at /missing.png gets a 404, so the render is expected to fail and never attach.
        await(() -> broken.failure != null);
        assertEquals("Native ad rendition error", broken.failure);
        assertFalse(broken.attached);

        // A media view in place of the image, and a carousel, have nothing to download.
        AdView media = new AdView(activity, "media");
        // The nativeAd field is set by reflection to an ad whose media view takes the place of the
        // main image.
        ReflectionHelpers.setField(media, "nativeAd", new NativeAd(new JSONObject().put("partner", "Vmax")
                .put("imageMain", url("/main.png")), new VmaxNativeMediaView(activity, "", media, "none", null, true, 2)));
        for (VmaxAdView view : List.of(media, load("carousel", new JSONObject().put("partner", "inmobi").put("adType", "Inmobi Carousel")))) {
            tile = new VmaxNativeTile(view);
            Listener shown = new Listener();
            tile.setNativeViewListener(shown);
            tile.setNativeAd();
            // Both attach with no waiting, since there is nothing to download.
            assertTrue(shown.attached);
        }
    }

    @Test
    public void mediaViewPlaysTracksAndExpands() throws Exception {
        File vast = File.createTempFile("vast", ".xml");
        // A VAST with only start and complete tracking, both pointing at the server's /t/ paths,
        // so each firing shows up in hits.
        Files.write(vast.toPath(), ("<VAST version=\"2.0\"><Ad><InLine><Creatives><Creative><Linear><TrackingEvents>"
                + "<Tracking event=\"start\">" + url("/t/start") + "</Tracking>"
                + "<Tracking event=\"complete\">" + url("/t/complete") + "</Tracking>"
                + "</TrackingEvents></Linear></Creative></Creatives></InLine></Ad></VAST>").getBytes());
        VastAdHandler handler = new VastAdHandler();
        boolean[] ready = {false};
        handler.init(vast.getPath(), null, result -> ready[0] = true, adView);
        await(() -> ready[0]);
        HashMap<String, VastAdHandler> handlers = new HashMap<>();
        handlers.put("native.xml", handler);
        // Registered under native.xml, the same key the media view below is built with.
        AdHandlerRegistry.getInstance().setHandlers(handlers);

        String video = url("/ad.mp4");
        // The shadow player reports the video at this URL as 4000 ms long with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(video)),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        Listener listener = new Listener();
        VmaxNativeMediaView mediaView = new VmaxNativeMediaView(activity, video, adView, "native.xml", listener, true, 2);
        idle(10);
        // The listener reports an attach with no view right after construction, before the media
        // view is on screen.
        assertTrue(listener.attached);
        assertNull(listener.view);

        // Attached at 300x200 on screen before playing.
        screen.addView(mediaView, 300, 200);
        idle(50);
        mediaView.playMediaView();
        assertTrue(mediaView.isStartVideoFired());
        // Starting playback sets the start flag at once; the start URL reaches the server shortly
        // after.
        await(() -> hits.contains("/t/start"));

        View videoView = find(mediaView, "vv_vast_video");
        // A click on the video opens a popup showing the small-screen layout and expands the ad
        // view.
        videoView.performClick();
        idle(200);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, find(popup.getContentView(), "smallscreenLayout").getVisibility());
        assertTrue(adView.events.contains("expand"));

        // Advancing 4500 ms runs past the 4000 ms video, so it completes, fires the complete URL
        // and tells the ad view the video ended.
        idle(4500);
        await(() -> hits.contains("/t/complete"));
        assertTrue(mediaView.isVideoCompleted());
        assertTrue(adView.events.contains("videoEnd"));

        Listener noUrl = new Listener();
        // With an empty URL the constructor fails the listener at once with this message.
        new VmaxNativeMediaView(activity, "", adView, "native.xml", noUrl, true, 2);
        assertEquals("Could not prepare Video. Video Url missing.", noUrl.failure);
    }
}
