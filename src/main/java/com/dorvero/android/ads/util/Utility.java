package com.dorvero.android.ads.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Formatter;

/**
 * Device and formatting helpers.
 */
public final class Utility {

    private Utility() {
    }

    /**
     * "1" when the active network is Wi-Fi, "2" for any other or none.
     */
    public static String getNetworkState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network gives "2", the same as a mobile network.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "2";
    }

    /**
     * Screen width in pixels.
     */
    public static int getWidth(Context context) {
        // Pixels in the current configuration, so the value changes with rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp to pixels at the device's density, rounded.
     */
    public static int convertDpToPixel(float dp) {
        // Uses the system resources rather than a Context. For example, 10 dp at density 2.75
        // gives 27.5, rounded to 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Formats milliseconds as "m:ss", or "h:mm:ss" from one hour on, reusing the caller's builder.
     */
    public static String stringForTime(int timeMs, StringBuilder builder, Formatter formatter) {
        // Leftover milliseconds are dropped. For example, 65000 gives "1:05" and 3725000 gives
        // "1:02:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // The formatter must write into this builder; clearing it first stops earlier output from
        // piling up.
        builder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%d:%02d", minutes, seconds).toString();
    }
}
