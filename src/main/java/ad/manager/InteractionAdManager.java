/*
 * Loads and holds one TTNativeExpressAd at a time through AdSdkManager, keeping it until it is
 * dismissed, fails to render or is replaced. loadExpressAd stores the caller's callback, position
 * and code, requests an ad narrower than the screen, and at the same time asks BookApi whether the
 * ad switch is on, keeping the answer in enabled. A loaded ad is rendered at once and given to the
 * callback through onAdLoaded, and isExpressAdLoaded tells whether an ad is held.
 */
package ad.manager;

import android.view.View;

import app.util.ScreenUtils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import ad.callback.BaseAdCallback;
import app.manager.ConfigManager;
import app.api.callback.AdRequestCallback;
import app.api.service.BookApi;

/**
 * 插屏广告
 */

public class InteractionAdManager {

    public volatile static InteractionAdManager instance;
    /**
     * The current ad; it is set only on load and cleared by destroyExpressAd.
     */
    public TTNativeExpressAd expressAd;
    public BaseAdCallback callback;
    /**
     * Each load overwrites these fields, and the listeners read them when an event fires, so an
     * earlier ad's events report the values of the latest load.
     */
    public String position, code;
    /**
     * Reset to false on each load and set to true only when the switch query answers the string
     * "1"; any other answer, or a non-string one, leaves it false.
     */
    public boolean enabled = false;

    public static InteractionAdManager getInstance() {
        if (instance == null) {
            synchronized (InteractionAdManager.class) {
                if (instance == null) {
                    instance = new InteractionAdManager();
                }
            }
        }
        return instance;
    }

    public boolean isExpressAdLoaded() {
        return expressAd != null;
    }

    /**
     * 加载模板广告交互广告
     * @param callback
     */
    public void loadExpressAd(String position, String code, BaseAdCallback callback) {
        this.callback = callback;
        this.position = position;
        this.code = code;
        float screenW = ScreenUtils.getInstance().getScreenWidth();
        // Requests one ad 80 units narrower than the screen, e.g. a width of 1080 requests 1000,
        // and passes 0 for the height.
        AdSdkManager.getInstance().loadExpressAd(position, code, 1, screenW - 80, 0, new BaseAdCallback() {
            @Override
            public void onAdListLoaded(List<TTNativeExpressAd> ads) {
                // Only the first ad is used, and ads must hold at least one entry. An earlier ad
                // not yet shown or dismissed is released first.
                destroyExpressAd();
                expressAd = ads.get(0);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        destroyExpressAd();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (enabled) {
                        }
                    }

                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // Render errors are logged with source "1" and type "2", and then the ad
                        // is dropped, so isExpressAdLoaded returns false.
                        AdReporter.getInstance().logAdRenderError("1", InteractionAdManager.this.position,
                                "2", InteractionAdManager.this.code, String.valueOf(code), msg);
                        destroyExpressAd();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {

                    }
                });
                expressAd.render();
                // The show is counted as soon as rendering starts, before any show callback
                // arrives.
                ConfigManager.getInstance().recordAdShow();
                if(InteractionAdManager.this.callback != null) {
                    InteractionAdManager.this.callback.onAdLoaded(expressAd);
                }
            }
        });
        // This runs after the load request is issued, and the switch answer comes later, so any
        // event handled before that answer sees false.
        enabled = false;
        BookApi.getInstance().queryAdSwitch(this.code, this.position, new AdRequestCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof String) {
                    String  result = (String) object;
                    enabled = result.equals("1");
                }
            }
        });
    }

    public void destroyExpressAd() {
        // Does nothing when no ad is held; clearing the field after destroy keeps the released ad
        // from being used again.
        if(expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

}
