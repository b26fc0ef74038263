/*
 * Base ad callback in which every hook has an empty body, so a subclass overrides only the events
 * it needs. Load results carry TTNativeExpressAd objects, either one at a time or as a list, and
 * InteractionAdManager, for example, overrides only onAdListLoaded.
 */
package ad.callback;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * 广告接口
 */

public abstract class BaseAdCallback {
    public void onAdError(int code, String message) {
        //1.广告加载失败
    }

    public void onAdLoaded(TTNativeExpressAd expressAd) {
        //2.广告加载成功
    }

    public void onAdListLoaded(List<TTNativeExpressAd> ads) {
        //3.广告列表加载成功
    }

    public void onAdShow(View view) {
        //4.广告展示回调
    }

    public void onViewClick(View view) {
        //5.点击广告回调
    }

    public void onAdClose() {
        //6.关闭广告回调
    }

    public void onRenderFail(View view, String message, int code) {
        //7.广告渲染错误
    }

    public void onRenderSuccess(View view, float width, float height) {
        //8.渲染成功
    }
}
