/*
 * Shows the bookstore home tab as a pull-to-refresh list whose rows come from a
 * CategoryBookPresenter created in onViewCreated, and whose callbacks showLoading, showIndexData
 * and showErrorView drive the list, the swipe spinner and the status view. A banner header is
 * added to the adapter the first time a response carries banners, and it is paused and resumed
 * with the fragment's visibility and lifecycle. A floating activity window is chosen from two
 * configs by refreshActiveWindow and is re-checked on onActivityCreated and onDataChanged. Tapping
 * that window turns its stored URL into an Intent, which can open a navigation dialog chain that
 * ends by showing an interstitial ad.
 */
package com.android.ugctrill.book.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.ugctrill.base.BasesFragment;
import com.android.ugctrill.book.adapter.IndexBookAdapter;
import com.android.ugctrill.book.entity.BookIInfo;
import com.android.ugctrill.book.entity.IndexBookData;
import com.android.ugctrill.book.view.IndexHeaderView;
import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.main.entity.ConfigActivity;
import com.android.ugctrill.model.AppLinerLayoutManager;
import com.android.ugctrill.views.CActiveWindowView;
import com.android.ugctrill.views.CStatusDataView;
import com.lshd.juliang.klzq.R;

import ad.manager.AdConfigManager;
import ad.manager.AdDisplayer;
import app.vip.dialog.AdDialog;
import app.vip.dialog.BookDialog;
import app.ads.AdDialogManager;
import app.book.CategoryBookPresenter;
import lib.app.core.ad.manager.AdManager;
import lib.app.core.book.view.CategoryBookView;
import lib.app.core.common.ActivityNavigator;
import app.manager.ConfigManager;
import app.api.service.BookApi;
import app.util.DataUtils;
import app.util.ScreenUtils;

import java.util.List;

/**
 * 首页的书城实现类
 */
public class IndexBookFragment extends BasesFragment<CategoryBookPresenter> implements CategoryBookView {
    /**
     * Created in initData with no rows; showIndexData replaces its rows and adds the banner header
     * to it.
     */
    public IndexBookAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CStatusDataView statusDataView;
    public IndexHeaderView headerView;

    //活动窗口
    public CActiveWindowView activeWindowView;

    public IndexBookFragment() {
    }

    /**
     * tabPosition decides whether onViewCreated starts loading at once (0) or leaves the first
     * load to onVisible.
     */
    @SuppressLint("ValidFragment")
    public IndexBookFragment(int tabPosition, String targetId) {
        this.tabPosition = tabPosition;
        this.targetId = targetId;
    }

    /**
     * Static entry used by the active window's tap listener; it forwards to checkNavigationIntent.
     */
    public static void handleIntent(IndexBookFragment fragment, Intent intent) {
        fragment.checkNavigationIntent(intent);
    }

    /**
     * Static entry used by both dismiss listeners in showNavigationDialog to show the interstitial
     * ad.
     */
    public static void showAdFromFragment(IndexBookFragment indexBookFragment) {
        indexBookFragment.showAd();
    }

    @Override
    public int getLayoutId() {
        return R.layout.o_fragment_index_book;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // statusDataView is the adapter's empty view, so it shows whenever the list has no rows.
        // Both it and the pull gesture reload through refresh.
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.index_swiper_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setProgressViewOffset(true, 0, 150);
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        statusDataView = new CStatusDataView(getContext());
        statusDataView.setOnRefreshListener(this::refresh);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.index_recycler_view);
        AppLinerLayoutManager linerLayoutManager = new AppLinerLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linerLayoutManager);
        // The empty view replaces the list area while the adapter holds no data, so loading, empty
        // and error states show in place of rows.
        adapter = new IndexBookAdapter(null);
        adapter.setEmptyView(statusDataView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (headerView != null) {
            headerView.pauseBanner();
        }
    }

    /**
     * The guard skips the load until onViewCreated has made the presenter, and it drops a second
     * request while one is still running.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (presenter == null || presenter.isLoading()) {
            return;
        }
        presenter.loadData();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // A spinner left running is stopped only when no load is in flight; a reload happens only
        // when the list is still empty, e.g. after an earlier failure.
        if (presenter != null && !presenter.isLoading()) {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isShown()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            if (adapter != null && adapter.getData().size() == 0) {
                refresh();
            }
        }
        if (headerView != null) {
            headerView.resumeBanner();
        }
    }

    @Override
    public void onDataChanged() {
        // Re-checks the active window first, because the configs or VIP state it reads may have
        // changed; any error from notifying the adapter is printed and not rethrown.
        super.onDataChanged();
        refreshActiveWindow();
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 书城活动窗口配置
     */
    public ConfigActivity getBookActivityConfig() {
        return DataUtils.getInstance().getConfig().getBook_activity_config();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is looked up here, after the view exists; showActiveWindow repeats the lookup
        // if this field is still null.
        activeWindowView = (CActiveWindowView) findView(R.id.hongbao_view);
        activeWindowView.setBottomMargin(ScreenUtils.getInstance().dpToPx(49));
        activeWindowView.setTopPadding(ScreenUtils.getInstance().getStatusBarHeight(getContext()));
        refreshActiveWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (headerView != null) {
            headerView.pauseBanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the ad dialog manager to schedule an ad using the VIP stop count on every resume.
        AdDialogManager.getInstance().scheduleAd(DataUtils.getInstance().getVipStopNum());
        if (presenter != null && !presenter.isLoading()) {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isShown()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        if (headerView != null) {
            headerView.resumeBanner();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Before this line presenter is null, and refresh returns early. The first load starts
        // here only when tabPosition is 0. Otherwise it waits for onVisible to find the list empty.
        presenter = new CategoryBookPresenter();
        presenter.attachView(this);
        if (tabPosition == 0) {
            refresh();
        }
    }

    /**
     * 书城事件活动配置
     */
    public ConfigActivity getBookEventConfig() {
        return DataUtils.getInstance().getConfig().getBook_event_config();
    }

    /**
     * Valid means a non-null config whose small_show is "1" and whose jump URL is non-empty;
     * anything else counts as absent.
     */
    public final boolean isValidConfig(ConfigActivity config) {
        return config != null && "1".equals(config.getSmall_show()) && !TextUtils.isEmpty(config.getJump_url());
    }

    /**
     * The dialog opens only when the extra "intent" is "navigation" and the extra "show_dialog" is
     * "1"; a null intent or any other value does nothing.
     */
    public final void checkNavigationIntent(Intent intent) {
        if (intent != null) {
            String intentType = intent.getStringExtra("intent");
            if (!TextUtils.isEmpty(intentType) && intentType.equals("navigation")) {
                if (!TextUtils.isEmpty(intent.getStringExtra("show_dialog")) && "1".equals(intent.getStringExtra("show_dialog"))) {
                    showNavigationDialog();
                }
            }
        }
    }

    @Override
    public void showErrorView(int code, String msg) {
        if (statusDataView != null) {
            // Code -2 shows the empty state with the message; every other code shows the error
            // state. Either way the swipe spinner is stopped.
            if (code == -2) {
                statusDataView.showEmpty(msg);
            } else {
                statusDataView.showError(msg);
            }
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showIndexData(IndexBookData data) {
        if (statusDataView != null) {
            statusDataView.reset();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // The header is created and added only once, on the first response with banners. Later
        // responses still reach setNewData, which hides the banner when the list is null or empty.
        if (data.getBanners() != null && data.getBanners().size() > 0 && headerView == null) {
            headerView = new IndexHeaderView(getActivity());
            adapter.addHeaderView(headerView);
        }
        if (headerView != null) {
            headerView.setNewData(data.getBanners());
        }
        if (adapter != null) {
            adapter.setNewData(data.getList());
            // Row ads are requested for the new list right after the rows are set on the adapter.
            AdManager.getInstance().loadRowAds(data.getList(), adapter);
        }
    }

    @Override
    public void showBooks(List<BookIInfo> data) {

    }

    @Override
    public void showLoading() {
        // The loading state appears only over an empty list, so a reload over existing rows keeps
        // them on screen.
        if (statusDataView != null && adapter != null && adapter.getData().size() == 0) {
            statusDataView.showLoading();
        }
    }

    public int getDefaultIcon() {
        return R.drawable.anim_jzs_ic_leuru_book;
    }

    /**
     * 弹出导航提示
     */
    public final void showNavigationDialog() {
        // Logged-in users never see this chain.
        if (ConfigManager.getInstance().isLoggedIn()) {
            return;
        }

        // Dismissing the first dialog shows the ad, unless a big image is set in the second
        // activity config. Its onShowNext callback opens a second dialog whose dismissal also
        // shows the ad.
        AdDialog adDialog = AdDialog.create(getContext());
        adDialog.withCancelable(false);
        adDialog.withCanceledOnTouchOutside(true);
        adDialog.withShowCloseIcon(false);
        adDialog.withListener(new AdDialog.AdDialogCallback() {
            @Override
            public void onAction(View view, AdDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onShowNext() {
                BookDialog reminderDialog = BookDialog.create(IndexBookFragment.this.getContext());
                reminderDialog.withCancelable(false);
                reminderDialog.withShowCloseIcon(false);
                reminderDialog.withCanceledOnTouchOutside(true);
                reminderDialog.withListener(new BookDialog.ReminderDialogCallback() {
                    @Override
                    public void onAction(View view, BookDialog dialog) {
                        dialog.dismiss();
                    }
                });
                reminderDialog.setOnDismissListener(dialog -> showAdFromFragment(IndexBookFragment.this));
                reminderDialog.show();
            }
        });
        adDialog.setOnDismissListener(dialog -> {
            // 已配置大图活动时不再弹出广告
            ConfigActivity config = DataUtils.getInstance().getConfig().getBook_activity_config2();
            if (config != null && !TextUtils.isEmpty(config.getBig_img())) {
                return;
            }
            showAdFromFragment(IndexBookFragment.this);
        });
        adDialog.show();
    }

    public final void showAd() {
        // Nothing happens without an insert config; the show count, the config, the activity and
        // the string "8" are passed on unchanged.
        AdConfig config = AdConfigManager.getInstance().getInsertConfig();
        if (config != null) {
            AdDisplayer.getInstance().showAd(ConfigManager.getInstance().getAdShowCount(), config, getActivity(), "8");
        }
    }

    /**
     * 展示右下角的活动窗入口
     */
    public final void showActiveWindow(ConfigActivity config) {
        // Fills the field lazily in case this runs before onActivityCreated has found the view.
        if (activeWindowView == null && findView(R.id.hongbao_view) != null) {
            activeWindowView = (CActiveWindowView) findView(R.id.hongbao_view);
        }

        if (activeWindowView != null && config != null) {
            activeWindowView.setVisibility(View.VISIBLE);
            activeWindowView.setEnable(true);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activeWindowView.getLayoutParams();
            // With a width, the size keeps the config's aspect ratio. For example, width "60" and
            // height "80" with no small width give 120 px wide and 80*120/60 = 160 px high; with
            // view_small_width "50", the width becomes dpToPx(50) and the height 80*that/60.
            if (!TextUtils.isEmpty(config.getWidth())) {
                int width = DataUtils.getInstance().parseInt(config.getWidth()) * 2;
                if (!TextUtils.isEmpty(config.getView_small_width())) {
                    width = ScreenUtils.getInstance().dpToPx(DataUtils.getInstance().parseInt(config.getView_small_width()));
                }
                int height = DataUtils.getInstance().parseInt(config.getHeight()) * width / DataUtils.getInstance().parseInt(config.getWidth());
                layoutParams.width = width;
                layoutParams.height = height;
                activeWindowView.setLayoutParams(layoutParams);
            } else {
                // Without a configured width, the window falls back to 64 by 80 dp; these params
                // are applied with the margins below.
                layoutParams.width = ScreenUtils.getInstance().dpToPx(64);
                layoutParams.height = ScreenUtils.getInstance().dpToPx(80);
            }
            if (!TextUtils.isEmpty(config.getSmall_img())) {
                activeWindowView.setIcon(config.getSmall_img());
            } else {
                activeWindowView.setIcon(getDefaultIcon());
            }

            layoutParams.setMargins(0, 0, ScreenUtils.getInstance().dpToPx(16), ScreenUtils.getInstance().dpToPx(16));
            activeWindowView.setLayoutParams(layoutParams);
            // The tag carries the jump URL for the tap listener, which decodes and parses it and
            // passes the Intent to checkNavigationIntent.
            activeWindowView.setTag(config.getJump_url());
            activeWindowView.setOnClickEventListener(new CActiveWindowView.OnClickEventListener() {
                @Override
                public void onSingleTapConfirmed(View v, MotionEvent event) {
                    if (activeWindowView.getTag() != null) {
                        String data = (String) activeWindowView.getTag();
                        Intent intent = ActivityNavigator.parseIntent(ActivityNavigator.decodeUrl(data));
                        handleIntent(IndexBookFragment.this, intent);
                    }
                }
            });
        }
    }

    /**
     * The activity config wins, but only for non-VIP users; otherwise a valid event config is
     * used. If neither is valid, the window is disabled, its tag is cleared, its animation is
     * stopped and it is hidden.
     */
    public void refreshActiveWindow() {
        if (isValidConfig(getBookActivityConfig()) && !BookApi.getInstance().isVip()) {
            showActiveWindow(getBookActivityConfig());
        } else if (isValidConfig(getBookEventConfig())) {
            showActiveWindow(getBookEventConfig());
        } else {
            if (activeWindowView != null) {
                activeWindowView.setEnable(false);
                activeWindowView.setTag(null);
                activeWindowView.stopIconAnimation();
                activeWindowView.setVisibility(View.GONE);
            }
        }
    }
}
