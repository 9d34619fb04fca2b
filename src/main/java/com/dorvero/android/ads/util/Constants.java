package com.dorvero.android.ads.util;

/**
 * Groups of SDK constants, implemented by the classes that use them.
 */
public interface Constants {

    /**
     * Empty groups, so implementing one adds no members.
     */
    interface VastTrackingEvents {
    }

    interface ResponseHeaderKeys {
    }

    interface ResponseHeaderValues {
    }

    interface MraidJsonKeys {
    }

    interface VideoAdParameters {
    }
}
