/*
 * Stand-in for the native game side: a Robolectric shadow of NativeUtil.fromNative, which on a
 * device is the engine's C++ code. It records and logs each (code, message) the Java side sends.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeUtil.class)
public class ShadowNativeUtil {

    /** What the game side received, one "code message" entry a call, in order. */
    public static final List<String> received = new CopyOnWriteArrayList<String>();

    @Implementation
    public static void fromNative(int code, String msg) {
        received.add(code + " " + msg);
        Log.i("NativeGame", "received " + code + " " + msg);
        System.out.println("native game received: " + code + " " + msg);
    }
}
