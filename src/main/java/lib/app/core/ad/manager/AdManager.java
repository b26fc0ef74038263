/*
 * Fills ad slots from three ad SDKs. loadAd picks the loader by source, keeps each loaded ad in
 * the shared ads list and swaps its view into the slot with put; loadRowAds attaches ads to list
 * rows and redraws the adapter. The ads list is the only state, and ads from every screen stay in
 * it until release destroys what it can and empties it.
 */
package lib.app.core.ad.manager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.ugctrill.bytes.entity.AdConfig;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

import ad.callback.BaseAdCallback;
import ad.callback.FeedAdCallback;
import ad.callback.NativeExpressCallback;
import ad.manager.AdPreloadManager;
import ad.manager.AdSdkManager;
import ad.manager.ExpressAdHolder;
import ad.manager.FullScreenAdManager;
import app.util.DataUtils;
import app.util.ScreenUtils;

/**
 * Slot ads (DSpaceView): loads the ad of a source into a slot and keeps it until release.
 */
public class AdManager {

    /**
     * Volatile so the double-checked getInstance sees a fully built instance.
     */
    public static volatile AdManager instance;

    /**
     * Every slot ad loaded since the last release, from any screen.
     */
    public final List<Object> ads = new ArrayList<>();

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads one ad of code from source ("1" express ad, "3" native express ad, "5" feed ad),
     * widthDp wide, and puts its view into slot in place of what the slot held.
     */
    public void loadAd(final ViewGroup slot, String source, final String type, final String position, final String code, float widthDp) {
        // Any other source does nothing, leaving the slot as it was.
        if ("1".equals(source)) {
            AdSdkManager.getInstance().loadExpressAd(position, code, 1, widthDp, 0, new BaseAdCallback() {
                @Override
                public void onAdListLoaded(List<TTNativeExpressAd> list) {
                    TTNativeExpressAd ad = list.get(0);
                    ads.add(ad);
                    // The ad is rendered and its express view put into the slot in the same
                    // callback.
                    new ExpressAdHolder().setType(type).setPosition(position).setCode(code).renderExpressAd(ad);
                    put(slot, ad.getExpressAdView());
                }
            });
        } else if ("3".equals(source)) {
            // The width is cut to whole dp here, e.g. 328.7 becomes 328.
            FullScreenAdManager.getInstance().loadNativeExpressAd(slot.getContext(), position, type, code, (int) widthDp, new NativeExpressCallback() {
                @Override
                public void onNativeExpressLoaded(List<NativeExpressADView> list) {
                    ads.add(list.get(0));
                    // This ad reaches the slot only later, when the SDK reports the rendered view
                    // in onNativeExpressRender.
                    list.get(0).render();
                }

                @Override
                public void onNativeExpressRender(View adView) {
                    put(slot, adView);
                }
            });
        } else if ("5".equals(source)) {
            AdPreloadManager.getInstance().loadFeedAd(position, type, code, 1, new FeedAdCallback() {
                @Override
                public void onFeedAdLoaded(List<KsFeedAd> list) {
                    // For this source the list keeps the feed view itself, so release can only
                    // detach it, not destroy the ad.
                    View view = list.get(0).getFeedView(slot.getContext());
                    ads.add(view);
                    put(slot, view);
                }

                @Override
                public void onError(int code, String message) {
                }
            });
        }
    }

    /**
     * A list item that may be an ad row: its ad config, and where its loaded ad goes.
     */
    public interface AdRow {
        AdConfig getAd_config();

        void setTtNativeExpressAd(TTNativeExpressAd ad);

        void setKsFeedAd(KsFeedAd ad);
    }

    /**
     * Loads the ad of every row with an ad config ("1" express ad, rendered; "5" feed ad) as wide
     * as the adapters' ad slot, sets it on the row and redraws adapter; a failed ad leaves its row
     * empty.
     */
    public void loadRowAds(List<? extends AdRow> rows, final RecyclerView.Adapter adapter) {
        // Screen width less 32 dp, e.g. a 360 dp screen gives 328 dp ads.
        float widthDp = ScreenUtils.getInstance().getScreenWidthDp() - 32f;
        for (final AdRow row : rows) {
            final AdConfig config = row.getAd_config();
            // Rows without config or with another source get no ad and are left as they are.
            if (config != null && "1".equals(config.getAd_source())) {
                AdSdkManager.getInstance().loadExpressAd(null, config.getAd_code(), 1, widthDp, 0, new BaseAdCallback() {
                    @Override
                    public void onAdListLoaded(List<TTNativeExpressAd> list) {
                        new ExpressAdHolder().setType(config.getAd_type()).setCode(config.getAd_code()).renderExpressAd(list.get(0));
                        row.setTtNativeExpressAd(list.get(0));
                        // Each ad that arrives redraws the whole adapter, so n ad rows cause up to
                        // n full refreshes.
                        adapter.notifyDataSetChanged();
                    }
                });
            } else if (config != null && "5".equals(config.getAd_source())) {
                AdPreloadManager.getInstance().loadFeedAd(null, config.getAd_type(), config.getAd_code(), 1, new FeedAdCallback() {
                    @Override
                    public void onFeedAdLoaded(List<KsFeedAd> list) {
                        row.setKsFeedAd(list.get(0));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        }
    }

    public void put(ViewGroup slot, View view) {
        // A view can have only one parent, so an ad view moved from another slot is detached
        // first; addView would throw otherwise.
        DataUtils.getInstance().removeFromParent(view);
        slot.removeAllViews();
        slot.addView(view);
    }

    /**
     * Destroys every slot ad loaded and takes its view out of its slot.
     */
    public void release() {
        for (Object ad : ads) {
            // Express ads are only destroyed, not detached; other entries are views, and native
            // express views are destroyed before being detached.
            if (ad instanceof TTNativeExpressAd) {
                ((TTNativeExpressAd) ad).destroy();
            } else {
                if (ad instanceof NativeExpressADView) {
                    ((NativeExpressADView) ad).destroy();
                }
                DataUtils.getInstance().removeFromParent((View) ad);
            }
        }
        // Emptied so a second release does not touch the same ads again.
        ads.clear();
    }
}
