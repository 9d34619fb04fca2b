/*
 * Stand-in for AdColony's interstitial listener (not the library): the events of a request and
 * of its ad.
 */
package com.adcolony.sdk;

public interface AdColonyInterstitialListener {

    void onRequestFilled(AdColonyInterstitial ad);

    void onRequestNotFilled(AdColonyZone zone);

    void onExpiring(AdColonyInterstitial ad);

    void onOpened(AdColonyInterstitial ad);

    void onClosed(AdColonyInterstitial ad);

    void onClicked(AdColonyInterstitial ad);

    void onLeftApplication(AdColonyInterstitial ad);
}
