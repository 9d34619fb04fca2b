/*
 * Stand-in for the SDKBox plugin host (not rebuilt): no plugin is loaded, so none consumes an
 * event and every call answers false.
 */
package com.sdkbox.plugin;

import android.app.Activity;
import android.content.Intent;

public class SDKBox {

    public static boolean init(Activity activity) {
        return false;
    }

    public static boolean onStart() {
        return false;
    }

    public static boolean onStop() {
        return false;
    }

    public static boolean onResume() {
        return false;
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
