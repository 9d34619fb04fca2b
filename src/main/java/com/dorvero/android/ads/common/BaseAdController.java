package com.dorvero.android.ads.common;

import com.dorvero.android.ads.common.vast.model.VideoUrlResolver;
import com.dorvero.android.ads.net.VastLoader;

import java.util.Map;

/**
 * Base of the ad controllers: the loader and event callback a controller works with, and the data
 * of the ad being loaded.
 */
public abstract class BaseAdController {

    protected VastLoader vastLoader;
    protected AdEventCallback eventCallback;
    private Object adData;

    public final void setAdData(Object adData) {
        this.adData = adData;
    }

    /**
     * The parsed VAST result once it is the ad data, otherwise null.
     */
    public final Object getVideoResolver() {
        // This is typed as Object, so callers cast it to VideoUrlResolver. Any other ad data gives
        // null.
        return adData instanceof VideoUrlResolver ? adData : null;
    }

    /**
     * Until setAdData is called again, getVideoResolver returns null.
     */
    public final void cleanUp() {
        adData = null;
    }

    public interface AdEventCallback {
        void onAdReady(Object result);
    }

    public interface AdListener {
        void onVastParsed(VideoUrlResolver videoUrlResolver, Map<String, String> passData);
    }
}
