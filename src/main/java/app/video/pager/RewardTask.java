/*
 * Listens to the ad dialog. On confirm, if the page still holds an item, it shows a reward ad with
 * the page's config and passes the result to a RewardCallback bound to this task.
 */
package app.video.pager;

import com.android.ugctrill.bytes.entity.AdConfig;

import app.base.core.ad.dialog.reward.AdDialog;
import ad.manager.AdLoader;

public class RewardTask extends AdDialog.AdDialogListener {
    public final VideoPagerView pager;
    public final AdConfig config;

    public RewardTask(VideoPagerView pager, AdConfig adConfig) {
        this.pager=pager;
        this.config=adConfig;
    }

    @Override
    public void onConfirm() {
        if (pager.media != null) AdLoader.getInstance().showAd(config, "获得体力", "2", "3", new RewardCallback(this));
    }
}
