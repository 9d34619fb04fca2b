/*
 * Stand-in for AdColony's interstitial ad (not the library): showing it opens it, gives the
 * reward listener its reward, and closes it.
 */
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private AdColonyInterstitialListener listener;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public void show() {
        listener.onOpened(this);
        if (AdColony.rewardListener != null) {
            AdColony.rewardListener.onReward(new AdColonyReward(true));
        }
        listener.onClosed(this);
    }
}
