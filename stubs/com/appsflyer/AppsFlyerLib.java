/*
 * Stand-in for the AppsFlyer attribution SDK: plain, only the members SigmaConfig calls. It keeps
 * what it was sent: the key, the number of launch trackings, and each event as "name value".
 */
package com.appsflyer;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {

    public static volatile String key;
    public static volatile int launches;
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static void setAppsFlyerKey(String appsFlyerKey) {
        key = appsFlyerKey;
    }

    public static void sendTracking(Context context) {
        // Only counts; the SDK sends the launch.
        launches++;
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        events.add(eventName + " " + eventValue);
    }
}
