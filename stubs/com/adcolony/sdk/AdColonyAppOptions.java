/*
 * Stand-in for AdColony's app options (not the library): it takes the options and ignores them.
 */
package com.adcolony.sdk;

public class AdColonyAppOptions {

    public void setAppVersion(String version) {
    }

    public void setOption(String key, String value) {
    }
}
