/*
 * Stand-in for the AdColony SDK (an ad service, not the library): configure keeps the app id and
 * zones; a request for a configured zone is filled with an ad at once, any other is not filled.
 */
package com.adcolony.sdk;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

public class AdColony {

    static String appId;
    static List<String> zoneIds;
    static AdColonyRewardListener rewardListener;

    public static String getSDKVersion() {
        return "3.0.0";
    }

    public static void configure(Activity activity, AdColonyAppOptions options, String id, String... zones) {
        appId = id;
        zoneIds = Arrays.asList(zones);
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    /**
     * Answers inside this call; the real SDK answers later, asynchronously.
     */
    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        if (zoneIds != null && zoneIds.contains(zoneId)) {
            listener.onRequestFilled(new AdColonyInterstitial(listener));
        } else {
            listener.onRequestNotFilled(new AdColonyZone());
        }
    }
}
