/*
 * Splash-ad listener for show, skip, timeout, click, error, load and countdown ticks, and for a
 * loaded KsSplashScreenAd with its ad code; activityIsFinishing lets the caller say whether its
 * activity is ending.
 */
package ad.callback;

import android.view.View;

import com.kwad.sdk.api.KsSplashScreenAd;

public interface SplashAdCallback {

    void onAdShow(View view);

    void onAdSkip();

    void onAdTimeOver();

    void onAdClicked(View view);

    void onAdError(int code, String message);

    void onSplashAdLoad();

    void onADTick(long millisUntilFinished);

    boolean activityIsFinishing();

    void onSplashScreenAdLoad(String adCode, KsSplashScreenAd ad);

}
