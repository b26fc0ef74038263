// Stand-in for the Pangle (bytedance openadsdk) SDK entry point (not served by any registry).
package com.bytedance.sdk.openadsdk;

/** Hands out the one ad manager. */
public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
