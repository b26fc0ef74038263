// Stand-in for the Tencent GDT ad SDK UnifiedInterstitialADListener (not served by any registry).
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

/**
 * The real interface declares further callbacks, such as onADLeftApplication and onVideoCached.
 */
public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADClosed();
}
