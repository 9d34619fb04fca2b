/*
 * Holds one process-wide map of VAST ad handlers keyed by string. The instance is created lazily,
 * the map comes from callers through setHandlers, and reset empties that same map object and drops
 * the instance, so the next getInstance starts with no map.
 */
package com.dorvero.android.ads.common.vast.handler;

import java.util.HashMap;

/**
 * Singleton that holds the registered VAST ad handlers.
 */
public final class AdHandlerRegistry {

    private static AdHandlerRegistry instance;

    /**
     * Null until setHandlers runs, so getHandlers can return null.
     */
    private HashMap<String, VastAdHandler> handlers;

    private AdHandlerRegistry() {

    }

    public static synchronized AdHandlerRegistry getInstance() {
        if(instance == null) {
            instance = new AdHandlerRegistry();
        }
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            if(instance.handlers != null) {
                instance.handlers.clear();
            }
            instance = null;
        }
    }

    public final void setHandlers(HashMap<String, VastAdHandler> handlers) {
        this.handlers = handlers;
    }

    public final HashMap<String, VastAdHandler> getHandlers() {
        return handlers;
    }
}
