package com.dorvero.android.ads.mediation.partners;

/**
 * The callbacks a mediation adapter makes to its caller.
 */
public interface VmaxCustomAdListener {

    void onAdLoaded();

    /**
     * Failure carries a string code and description, like VmaxAdError.
     */
    void onAdFailed(String errorCode, String errorDescription);

    void onAdShown();

    void onAdDismissed();

    void onAdClicked();

    void onLeaveApplication();

    void onVideoAdEnd(boolean isVideoCompleted);
}
