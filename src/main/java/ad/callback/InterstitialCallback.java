/*
 * Interstitial callback that does not extend BaseAdCallback: a received UnifiedInterstitialAD and
 * errors must be handled, while close and show default to empty.
 */
package ad.callback;

import android.view.View;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public abstract class InterstitialCallback {
    public void onAdClose() {
        // 插屏广告关闭
    }

    public void onAdShow(View view) {
        //插屏广告展示成功
    }

    public abstract void onAdReceive(UnifiedInterstitialAD ad);

    public abstract void onAdError(int code, String message);
}
