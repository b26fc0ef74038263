/*
 * Abstract fragment that wraps the subclass layout in a frame holding a status view, and listens
 * for app-wide observer events from view creation until destruction. Once the view exists it calls
 * initData before initViews, and it forwards visibility hints to onVisible and onInvisible.
 * playMedia removes ad items from a mixed list, shifts the start position back by the number of
 * ads before it, stores the playlist and opens the player.
 */
package com.android.ugctrill.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.ugctrill.hms.entity.HMSMedia;
import com.android.ugctrill.hms.ui.activity.HMSPlayerAvtivity;
import com.android.ugctrill.main.ui.activity.MainActivity;
import com.android.ugctrill.views.CStatusDataView;
import com.lshd.juliang.klzq.R;

import app.api.service.BookApi;
import app.base.BasePresenter;
import app.hms.playlist.PlaylistManager;
import app.manager.ObserverManager;
import app.core.common.support.AppObservable;
import app.util.DataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class BasesFragment<P extends BasePresenter> extends Fragment implements Observer {
    public P presenter;
    public int tabPosition;
    /**
     * Sent as the "page" extra when playMedia opens the player.
     */
    public int pageIndex;
    public String targetId;
    public View contentView;
    public CStatusDataView statusView;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subclass layout is inflated with no parent, so it gets explicit MATCH_PARENT params
        // to fill the frame.
        View baseLayout = inflater.inflate(R.layout.o_base_fragment, null);
        contentView = getActivity().getLayoutInflater().inflate(getLayoutId(), null);
        if (contentView != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            contentView.setLayoutParams(lp);
            FrameLayout baseContent = baseLayout.findViewById(R.id.base_content);
            baseContent.addView(contentView);
        }
        return baseLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().unregister(this);

        if (statusView != null) {
            statusView.reset();
            statusView = null;
        }
        if (presenter != null) {//释放掉presenter
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration waits until the view exists; onDestroy unregisters.
        ObserverManager.getInstance().register(this);
        //设置状态布局
        statusView = (CStatusDataView) findView(R.id.base_loading);
        statusView.reset();
        statusView.setOnRefreshListener(new CStatusDataView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // initData runs before initViews here, the reverse of BaseActivity, so data loading must
        // not rely on views set up in initViews.
        initData();
        initViews();
    }

    public View findView(@IdRes int viewId) {
        return findViewById(viewId);
    }

    /**
     * The caller picks the view type and the cast is unchecked. Returns null while the fragment
     * has no view.
     */
    public <T extends View> T findViewById(int viewId) {
        return getView() == null ? null : (T) getView().findViewById(viewId);
    }

    public void runOnUi(Runnable runnable) {
        // update uses this so onDataChanged runs on the hosting activity's UI thread.
        getActivity().runOnUiThread(runnable);
    }

    public void refresh() {

    }

    public void onVisible() {
    }

    public void onInvisible() {

    }

    /**
     * Only a MainActivity host shows the VIP dialog; any other host does nothing.
     */
    public void showVipDialog() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showVipOpenDialog();
        }
    }

    public void playMedia(List<HMSMedia> videoList, HMSMedia currentVideo, String sourceType, int position) {

        if (!BookApi.getInstance().isVip()) {
            showVipDialog();
            return;
        }

        List<HMSMedia> medias = new ArrayList<>();
        int adCount = 0;
        if (videoList != null && videoList.size() > 0) {
            //初始化播放内容
            for (int i = 0; i < videoList.size(); i++) {
                // Items of type 2 are dropped, and each one before position lowers it by one. For
                // example, [video, ad, video, ad, video] with position 4 has two ads before it, so
                // playback starts at 2, the same item in the filtered list of three.
                if (videoList.get(i).getItemType() == 2) {
                    if (i < position) {
                        adCount++;//计算当前位置前面广告的个数
                    }

                } else {
                    medias.add(videoList.get(i));
                }
            }
        }
        if (adCount > 0) {
            position = position - adCount;//去掉前面广告后的位置
        }
        // Only ads before position are subtracted, so a non-negative position cannot drop below
        // zero; this clamp covers negative input.
        if (position < 0) {
            position = 0;
        }
        if (medias.size() > 0) {
            //设置保存播放列表
            PlaylistManager.getInstance().setPlaylist(medias, position);

            Intent intent = new Intent();
            intent.putExtra("source_type", sourceType);
            intent.putExtra("page", DataUtils.getInstance().intToString(pageIndex));//页码
            intent.putExtra("position", DataUtils.getInstance().intToString(position));//位置
            intent.putExtra("is_ad", "0");

            // Only type 1 sets the player class; otherwise no activity starts, though the playlist
            // above is already stored.
            if (currentVideo.getItemType() == 1) {
                intent.setClassName(getContext().getPackageName(), HMSPlayerAvtivity.class.getCanonicalName());
                intent.putExtra("media_type", "type_video");
            }

            if (intent.getComponent() != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        //表示是观察者模式通知过来的
        if (o instanceof AppObservable) {
            // Only String events from an AppObservable count: "a" runs onDataChanged on the UI
            // thread, and "f" posts an empty runnable.
            if (arg != null && arg instanceof String) {
                String event = (String) arg;
                if ("a".equals(event)) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            onDataChanged();
                        }
                    });

                } else if ("f".equals(event)) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        }
    }

    /**
     * No-op hook, run when verifyVipAndShowAd sends "a" after a refresh finds the user is VIP.
     */
    public void onDataChanged() {

    }
}
