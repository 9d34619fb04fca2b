package com.dorvero.android.ads.api;

/**
 * Told on the main thread how an ImageLoader batch ended: every image set, or one failed.
 */
public interface NativeImageDownloadListener {

    void onTaskDone();

    /**
     * No view of the batch was set when this is called.
     */
    void onTaskError();
}
