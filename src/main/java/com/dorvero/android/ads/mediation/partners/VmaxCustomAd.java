package com.dorvero.android.ads.mediation.partners;

import android.content.Context;

import java.util.Map;

/**
 * Base of a mediation adapter: loads a partner's ad, shows it, and is invalidated when the ad is
 * done with.
 */
public abstract class VmaxCustomAd {

    /**
     * Results come back through customEventListener, not a return value.
     */
    public abstract void loadAd(Context context, VmaxCustomAdListener customEventListener,
            Map<String, Object> localExtras, Map<String, Object> serverExtras);

    public abstract void showAd();

    public abstract void onInvalidate();
}
