/*
 * Stand-in for AdColony's reward listener (not the library): told the reward of a shown ad.
 */
package com.adcolony.sdk;

public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}
