package com.dorvero.android.ads.common;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.exception.VmaxAdError;

/**
 * Events of one ad view: loaded and ready to show, failed, closed, and the end of its video.
 */
public interface VmaxAdListener {

    /**
     * The view is passed, so one listener can serve several views.
     */
    void onAdReady(VmaxAdView vmaxAdView);

    void onAdError(VmaxAdError vmaxAdError);

    void onAdDismissed(VmaxAdView vmaxAdView);

    void onAdEnd(boolean isVideoCompleted, long reward);
}
