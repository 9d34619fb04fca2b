/*
 * Stand-in for the ad service's SDK entry point (not rebuilt): it keeps the account key and the
 * registered reward listeners, which VmaxAdView tells of each reward.
 */
package com.dorvero.android.ads.api;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VmaxSdk {

    static final List<VmaxAdReward> rewardListeners = new CopyOnWriteArrayList<VmaxAdReward>();

    static String accountKey;

    public static void initWithRewardedInterstitial(Context context, String key) {
        accountKey = key;
    }

    public static void registerVmaxAdRewardListener(VmaxAdReward listener) {
        rewardListeners.add(listener);
    }

    public static void unregisterVmaxAdRewardListener(VmaxAdReward listener) {
        rewardListeners.remove(listener);
    }
}
