package app.video.pager;

import ad.callback.ActionCallback;

public class RewardCallback extends ActionCallback {

    public final RewardTask task;

    public RewardCallback(RewardTask task) {
        this.task=task;
    }

    @Override
    public void onResult(boolean rewarded) {
        // Reports only when the reward was earned and the page still holds an item.
        if (rewarded) {
            if (task.pager.media != null)
                task.pager.requestAd(task.config, "4");
        }
    }
}
