/*
 * Stand-in for the ad service's native ad, not the real library: it is built from the JSON object
 * of a native ad response and a media view its caller hands in, answers its fields, and keeps what
 * registerViewForInteraction and cancelRenderingNativeAd were given. getVisiblePercent is real.
 */
package com.dorvero.android.ads.nativeads;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.dorvero.android.ads.api.VmaxAdView;

import org.json.JSONObject;

import java.util.List;

public class NativeAd {

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final JSONObject json;
    private final Object mediaView;

    public VmaxAdView registeredAdView;
    public ViewGroup registeredLayout;
    public View registeredView;
    public List<View> registeredClickableViews;
    public VmaxAdView cancelledAdView;

    /**
     * Keys: partner, adType, title, ctaText, desc, adChoiceUrl, adchoiceActionUrl, and the image
     * URLs icon, imageMain, imageMedium, imageBanner, imageTile, imageAdChoice.
     */
    public NativeAd(JSONObject json, Object mediaView) {
        this.json = json;
        this.mediaView = mediaView;
    }

    private Image image(String key) {
        return json.has(key) ? new Image(json.optString(key)) : null;
    }

    public String getNativeAdPartner() {
        return json.optString("partner", null);
    }

    public String getNativeAdType() {
        return json.optString("adType", null);
    }

    public String getTitle() {
        return json.optString("title", null);
    }

    public String getCtaText() {
        return json.optString("ctaText", null);
    }

    public String getDesc() {
        return json.optString("desc", null);
    }

    public String getAdChoiceUrl() {
        return json.optString("adChoiceUrl", null);
    }

    public String getAdchoiceActionUrl() {
        return json.optString("adchoiceActionUrl", null);
    }

    public Image getIcon() {
        return image("icon");
    }

    public Image getImageMain() {
        return image("imageMain");
    }

    public Image getImageMedium() {
        return image("imageMedium");
    }

    public Image getImageBanner() {
        return image("imageBanner");
    }

    public Image getImageTile() {
        return image("imageTile");
    }

    public Image getImageAdChoice() {
        return image("imageAdChoice");
    }

    public Object getMediaView() {
        return mediaView;
    }

    public void registerViewForInteraction(VmaxAdView adView, ViewGroup layout, View view, List<View> clickableViews) {
        registeredAdView = adView;
        registeredLayout = layout;
        registeredView = view;
        registeredClickableViews = clickableViews;
    }

    public void cancelRenderingNativeAd(VmaxAdView adView) {
        cancelledAdView = adView;
    }

    /** The share, in percent, of the view's area that is on screen; 0 when it is not shown. */
    public static int getVisiblePercent(View view) {
        Rect visible = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(visible)) {
            return 0;
        }
        long area = (long) view.getWidth() * view.getHeight();
        return area == 0 ? 0 : (int) (100L * visible.width() * visible.height() / area);
    }
}
