/*
 * Stand-in for AdColony's zone (not the library): the adapter reads nothing from it.
 */
package com.adcolony.sdk;

public class AdColonyZone {
}
