/*
 * Callbacks MediaPresenter makes; the action-tagged ones carry the caller's action, and anchor
 * info errors arrive under "1".
 */
package lib.app.core.media.view;

import com.android.ugctrill.hms.entity.HMSMedia;
import com.android.ugctrill.user.entity.HMSAnchorInfo;

import java.util.List;

/**
 * Receives MediaPresenter results. The action string is the one the caller passed in.
 */
public interface MediaView {
    void showLoadingView(String action);

    void showUserInfo(HMSAnchorInfo anchorInfo);

    void showUserMedias(List<HMSMedia> medias);

    void showErrorView(String action, int code, String msg);

    /**
     * MediaPresenter never calls this untagged form.
     */
    void showErrorView(int code, String msg);
}
