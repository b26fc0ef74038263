/*
 * Banner-ad callback that adds loaded, size-changed and close events to the shared ad hooks, while
 * the failed and ready hooks default to empty.
 */
package ad.callback;

import android.view.View;

import com.qq.e.ads.banner2.UnifiedBannerView;

public abstract class BannerCallback extends BaseAdCallback {

    public abstract void onBannerLoaded(UnifiedBannerView adView);

    public abstract void onBannerSizeChanged(View adView, float width, float height);

    public abstract void onBannerClose();

    public void onBannerFailed() {

    }

    public void onBannerReady() {

    }
}
