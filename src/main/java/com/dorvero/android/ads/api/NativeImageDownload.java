package com.dorvero.android.ads.api;

import android.widget.ImageView;

/**
 * One image to fetch: its URL, the view it goes into, and the size in pixels it is wanted at, which
 * ImageLoader uses to scale the decode down.
 */
public class NativeImageDownload {

    /**
     * Package-private final fields that ImageLoader reads directly.
     */
    final String url;
    final ImageView imageView;
    final int width;
    final int height;

    public NativeImageDownload(String url, ImageView imageView, int width, int height) {
        this.url = url;
        this.imageView = imageView;
        this.width = width;
        this.height = height;
    }
}
