/* Stand-in for Facebook's SDK entry point: plain, only the member SigmaActivity calls. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /**
     * Empty here; the real SDK initializes itself in this call.
     */
    public static void sdkInitialize(Context context) {
    }
}
