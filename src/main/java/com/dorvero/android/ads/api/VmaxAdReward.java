package com.dorvero.android.ads.api;

/**
 * Told the reward of a rewarded ad watched to the end; registered through VmaxSdk.
 */
public interface VmaxAdReward {

    /**
     * The reward comes as a whole number.
     */
    void onAdReward(long rewardAmount);
}
