package com.dorvero.android.ads.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the package manager whether some activity can take an intent.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Whether an activity can VIEW the given URL.
     */
    public static boolean isIntentActivityAvailable(Context context, String url) {
        return deviceCanHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        // With flags 0, activities without CATEGORY_DEFAULT also count as matches.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Whether a browser is installed: an activity that VIEWs http URLs.
     */
    public static boolean isBrowserAvailable(Context context) {
        // A bare http URL is enough to match activities filtering on the http scheme.
        return isIntentActivityAvailable(context, "http://");
    }
}
