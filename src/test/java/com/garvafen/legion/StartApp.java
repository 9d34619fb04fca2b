package com.garvafen.legion;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.NativeUtil;
import org.cocos2dx.lib.ShadowNativeUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (not part of the test run): launches AppActivity as the launcher does,
 * sends the native calls given in -Dcpp ("code data" entries separated by ";;"), and prints the
 * native data the game reads, the screens started and what the game side received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppActivity activity = Device.launch().get();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty property yields a single empty entry, which is skipped.
        for (String call : System.getProperty("cpp", "").split(";;")) {
            if (!call.trim().isEmpty()) {
                // Splits at the first space only, so the data may contain spaces; with no space
                // the data is "".
                String[] parts = call.trim().split(" ", 2);
                NativeUtil.fromCpp(Integer.parseInt(parts[0]), parts.length > 1 ? parts[1] : "");
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Prints only the codes from -1 to -32 that have data.
        for (int code = -1; code >= -32; code--) {
            if (NativeUtil.getNativeData(code) != null) {
                System.out.println("native data " + code + ": " + NativeUtil.getNativeData(code));
            }
        }
        // Drains every started activity in order.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started + " " + started.getExtras());
        }
        System.out.println("the game received: " + ShadowNativeUtil.received);
    }
}
