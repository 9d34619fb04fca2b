package com.dorvero.android.ads.net.callback;

import java.util.Map;

/**
 * Gets the result of a VAST fetch and the response headers; both are null when the fetch failed.
 */
public interface VastResultCallback {
    void onResult(Object result, Map map);
}
