// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api) entry point (not served by any registry).
package com.kwad.sdk.api;

/** Hands out the one load manager. */
public class KsAdSDK {

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
