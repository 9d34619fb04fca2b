package com.dorvero.android.ads.nativeads;

import android.view.ViewGroup;

/**
 * Told whether a native ad view was built: the container to add to the screen (null when there is
 * none to add), or why it failed.
 */
public interface NativeViewListener {

    void onAttachSuccess(ViewGroup view);

    /**
     * The reason is free text, not an error code.
     */
    void onAttachFailed(String reason);
}
