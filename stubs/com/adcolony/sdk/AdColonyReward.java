/*
 * Stand-in for AdColony's reward (not the library): it tells only whether the reward was earned.
 */
package com.adcolony.sdk;

public class AdColonyReward {

    private final boolean success;

    public AdColonyReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
