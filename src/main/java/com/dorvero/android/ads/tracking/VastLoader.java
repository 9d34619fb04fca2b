package com.dorvero.android.ads.tracking;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fires VAST tracking URLs: each URL is requested once with GET off the main thread, and the
 * response is ignored.
 */
public final class VastLoader {

    /**
     * All four entry points behave the same and differ only in name.
     */
    public final void fireEventUrls(List<String> urls) {
        fire(urls);
    }

    public final void fireImpressionUrls(List<String> urls) {
        fire(urls);
    }

    public final void fireClickTrackingUrls(List<String> urls) {
        fire(urls);
    }

    public final void fireMediaUrls(List<String> urls) {
        fire(urls);
    }

    private static void fire(List<String> urls) {
        // Copied here, as the caller may keep adding to its list.
        final List<String> copy = new ArrayList<String>(urls);
        // One new thread per call. URLs go out in order, and a failing one does not stop the rest.
        new Thread() {

            @Override
            public void run() {
                for (String url : copy) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        // Asking for the status sends the request; the body is never read.
                        connection.getResponseCode();
                        connection.disconnect();
                    } catch (Exception e) {
                        Log.e("vmax", "Tracking url failed: " + url);
                    }
                }
            }
        }.start();
    }
}
