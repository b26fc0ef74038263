/*
 * Screen contract for HMSPresenter: showLoading when a request starts, then showVideos or
 * showErrorView with its result.
 */
package app.core.common.hms.view;

import com.android.ugctrill.hms.entity.HMSMedia;

import java.util.List;

/**
 * Receives HMSPresenter.loadVideos results: one page of media, or an error code (-2: no more).
 */
public interface HMSView {
    void showLoading();

    void showVideos(List<HMSMedia> data);

    void showErrorView(int code, String msg);
}
