package com.dorvero.android.ads.net.callback;

/**
 * Told when a VAST fetch has finished, with its result (null when it failed).
 */
public interface VastLoadCallback {
    void onLoaded(Object result);
}
