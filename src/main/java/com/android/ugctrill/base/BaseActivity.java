/*
 * Abstract activity that wraps each screen's layout in a shared frame holding a status view, then
 * switches between loading, error and content states by toggling the visibility of the two views.
 * Subclasses must call setContentView, which builds the frame, hooks the status view's retry to
 * refresh(), and then calls initViews followed by initData, so both run only after the views
 * exist. It also allows video playback only for VIP users, storing the playlist in a shared
 * manager before launching the player. An animated anchor view is started on resume and stopped on
 * pause.
 */
package com.android.ugctrill.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.ugctrill.hms.entity.HMSMedia;
import com.android.ugctrill.hms.ui.activity.HMSPlayerAvtivity;
import com.android.ugctrill.views.AnchorWindownView;
import com.android.ugctrill.views.CStatusDataView;
import com.lshd.juliang.klzq.R;
import com.umeng.analytics.MobclickAgent;

import ad.manager.AdDisplayer;
import app.api.service.BookApi;
import app.base.BasePresenter;
import app.hms.playlist.PlaylistManager;
import app.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity<P extends BasePresenter> extends BaseTopActivity {

    /**
     * Presenter owned by this activity; onDestroy detaches it and clears the field.
     */
    public P presenter;
    public CStatusDataView statusView;
    public View contentView;

    public abstract void initViews();

    public abstract void initData();

    public AnchorWindownView anchorView;

    /**
     * Non-VIP users get the upgrade dialog and nothing is launched. Otherwise the list is copied
     * as it is, with no filtering, and position goes both to the playlist and to a string extra. A
     * null or empty list starts nothing.
     */
    public void jumpToPlayer(final List<HMSMedia> videoList, HMSMedia currentVideo, String userId, int position, int page) {
        if (!BookApi.getInstance().isVip()) {
            showVipOpenDialog();
            return;
        }

        List<HMSMedia> medias = new ArrayList<>();

        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                medias.add(videoList.get(i));
            }

            Intent intent = new Intent();
            intent.putExtra("page", DataUtils.getInstance().intToString(page));
            intent.putExtra("to_usreid", userId);
            intent.putExtra("is_ad", "1");

            // Only an item of type 1 sets a target class; for any other type the intent has no
            // component, so the check below skips startActivity.
            if (currentVideo.getItemType() == 1) {
                intent.setClassName(getPackageName(), HMSPlayerAvtivity.class.getCanonicalName());
                intent.putExtra("media_type", "type_video");
                intent.putExtra("position", DataUtils.getInstance().intToString(position));
            }

            //设置data
            PlaylistManager.getInstance().setPlaylist(medias, position);

            if (intent.getComponent() != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Content is hidden with INVISIBLE rather than GONE, so it keeps its place in the layout while
     * the error view shows over it.
     */
    public void showErrorStatus(int iconId, String message) {
        if (contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
            statusView.showError(message, iconId);
        }
    }

    public void showErrorMessage(String message) {
        showErrorStatus(R.drawable.ic_hjyoa_data_status_zqccy_error, message);
    }

    public void showLoadingStatus() {
        showLoadingStatusWithContent(false);
    }

    /**
     * When hideContent is false, as in showLoadingStatus, the loading indicator overlays content
     * that is still visible.
     */
    public void showLoadingStatusWithContent(boolean hideContent) {
        if (hideContent && contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
            statusView.showLoading();
        }
    }

    public void showContentStatus() {
        if (statusView != null) {
            statusView.reset();
            statusView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);//出现内容View
        }
    }

    /**
     * No-op hook called by the status view's retry listener; subclasses override it to reload.
     */
    public void refresh() {

    }

    /**
     * 将父类的setContentView重写，在外层套上基础布局，给statusView使用
     *
     * @param layoutId 真实内容布局的id
     */
    @Override
    public void setContentView(@LayoutRes int layoutId) {
        // Both layouts are inflated with no parent, so the content view is given explicit
        // MATCH_PARENT params to fill the container.
        View baseLayout = getLayoutInflater().inflate(R.layout.o_activity_base, null);
        contentView = View.inflate(this, layoutId, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);
        FrameLayout container = baseLayout.findViewById(R.id.container);
        container.addView(contentView);
        // Sets the frame on the window directly rather than through this override, so the frame is
        // not wrapped a second time.
        getWindow().setContentView(baseLayout);

        //设置状态布局
        statusView = findViewById(R.id.base_status_view);
        statusView.setOnRefreshListener(new CStatusDataView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // These run last, after statusView is assigned, so subclasses may use it inside initViews
        // and initData.
        initViews();
        initData();
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the content is laid out behind a transparent status bar; unlike
        // BaseTopActivity, this does not depend on fullScreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        AdDisplayer.getInstance().setActive(true);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The presenter is detached and dropped before the framework teardown; the status and
        // anchor views are released after it.
        if (presenter != null) {//释放掉presenter
            presenter.detach();
            presenter = null;
        }

        super.onDestroy();

        if (statusView != null) {
            statusView.reset();
            statusView = null;
        }

        if (anchorView != null) {
            anchorView.stopAnimation();
            anchorView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        if (anchorView != null) {
            anchorView.stopAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // The anchor view is looked up by id on the first resume and kept. startAnimation runs on
        // every resume, which pairs with stopAnimation in onPause.
        if (anchorView == null) {
            anchorView = findViewById(R.id.anchor_avatar);
        }
        anchorView.startAnimation();
    }

    /**
     * The alpha applies to the whole window and ranges from 0.0, transparent, to 1.0, opaque; for
     * example, 0.5 draws it half transparent.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

}
