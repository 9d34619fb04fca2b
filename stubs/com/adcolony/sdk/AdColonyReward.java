/*
 * Stand-in for AdColony's reward (not the library): the adapter reads nothing from it.
 */
package com.adcolony.sdk;

public class AdColonyReward {
}
