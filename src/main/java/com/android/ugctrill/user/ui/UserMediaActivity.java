/*
 * Shows one user's media as a two-column paged grid, with the user id taken from the launching
 * intent's "to_usreid" extra. Requests go through a MediaPresenter with type "2", which calls back
 * into showLoadingView, showUserMedias or showErrorView. The shared pageNum decides whether
 * results replace or extend the list, and it is rolled back when a later page fails.
 * Pull-to-refresh, the status view's retry, onResume while logged in, and a new intent all restart
 * from page 1, while the adapter's load-more callback advances the page. Observer updates carrying
 * "a" only redraw the items already loaded.
 */
package com.android.ugctrill.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.ugctrill.base.BaseActivity;
import com.android.ugctrill.hms.entity.HMSMedia;
import com.android.ugctrill.model.AppGridLayoutManager;
import com.android.ugctrill.user.adapter.DAnchorMediaAdapter;
import com.android.ugctrill.user.entity.HMSAnchorInfo;
import com.android.ugctrill.views.CCommentTitleView;
import com.android.ugctrill.views.CStatusDataView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lshd.juliang.klzq.R;

import app.manager.ConfigManager;
import app.manager.ObserverManager;
import lib.app.core.media.presenter.MediaPresenter;
import lib.app.core.media.view.MediaView;
import app.core.common.support.AppObservable;
import lib.app.core.support.GridSpacingItemDecoration;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class UserMediaActivity extends BaseActivity<MediaPresenter> implements MediaView, Observer {
    /**
     * Page last requested: 1 means results replace the list, and higher values append. Every load
     * path keeps it in step with the presenter's requests.
     */
    private int pageNum;
    /**
     * Id read from the intent, used for every page request and passed on when an item is opened.
     */
    private String userId;

    private SwipeRefreshLayout refreshLayout;
    private DAnchorMediaAdapter mediaAdapter;
    private CStatusDataView listStatusView;

    /**
     * 通过用户dataId重新加载页面
     */
    private void loadUserFromIntent(Intent newIntent) {
        // Replaces userId on each call, so onNewIntent switches the screen to a different user.
        userId = newIntent.getStringExtra("to_usreid");
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.show("用户ID为空");
            // Without an id no request can be built, so the screen closes instead of showing an
            // empty list.
            finish();
            return;
        }
        if (presenter != null) {
            pageNum = 1;
            // Unlike loadFirstPage, this does not check isLoading, so the new user's first page is
            // requested even while an older request runs.
            presenter.loadMedias("2", userId, 1);
        }
    }

    private void loadFirstPage() {
        // Skipped while a request runs, so pageNum is not reset under an in-flight later page,
        // whose result would otherwise replace the list instead of appending.
        if (presenter != null && !presenter.isLoading()) {
            pageNum = 1;
            presenter.loadMedias("2", userId, 1);
        }
    }


    @Override
    public void initViews() {
        CCommentTitleView titleView = findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CCommentTitleView.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                finish();
            }
        });

        refreshLayout = findViewById(R.id.user_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (presenter == null || presenter.isLoading()) {
                    // No request is made here, so the spinner is stopped directly; otherwise only
                    // a result or error callback would stop it.
                    refreshLayout.setRefreshing(false);
                } else {
                    loadFirstPage();
                }
            }
        });


        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        AppGridLayoutManager layoutManager = new AppGridLayoutManager(getActivityContext(), 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        int spacePx = ScreenUtils.getInstance().dpToPx(1.0F);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spacePx));

        mediaAdapter = new DAnchorMediaAdapter(null);
        mediaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getTag() != null && view.getTag() instanceof HMSMedia) {
                    // Item views carry their HMSMedia as the tag; the whole loaded list, userId,
                    // position and current pageNum are handed to jumpToPlayer along with the
                    // tapped item.
                    jumpToPlayer(mediaAdapter.getData(), (HMSMedia) view.getTag(), userId, position, pageNum);
                }
            }
        });

        // 初始化数据状态控件
        listStatusView = new CStatusDataView(getActivityContext());
        listStatusView.setOnRefreshListener(new CStatusDataView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });

        mediaAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fewer than 10 loaded items means the first page was already short, so no further
                // page is requested. For example, 7 items end paging, while 20 items with pageNum
                // 2 request page 3.
                if ((mediaAdapter.getData().size() < 10)) {
                    // 如果分页查询的数据，小于一页则直接标记为全部加载完毕
                    mediaAdapter.loadMoreEnd();
                } else {
                    // 检查Presenter是否可用，加载下一页
                    if (presenter != null && !presenter.isLoading()) {
                        // Incremented before the request so that showUserMedias sees pageNum above
                        // 1 and appends; showErrorView undoes it on failure.
                        pageNum++;
                        presenter.loadMedias("2", userId, pageNum);
                    }
                }
            }
        }, recyclerView);


        // As the adapter's empty view, the status view shows loading, empty and error states only
        // while the list holds no items.
        mediaAdapter.setEmptyView(listStatusView);
        recyclerView.setAdapter(mediaAdapter);
    }


    @Override
    public void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o_activity_anchor_medias);
        // Registered here and unregistered in onDestroy, so updates reach the activity only during
        // its lifetime.
        ObserverManager.getInstance().register(this);

        // The presenter must exist before loadUserFromIntent runs, since that method skips the
        // request when it is null.
        presenter = new MediaPresenter();
        presenter.attachView(this);

        this.loadUserFromIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().unregister(this);
        if (listStatusView != null) {
            listStatusView.reset();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.loadUserFromIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on each resume while logged in; the result replaces the list, dropping
        // pages loaded further down.
        if (ConfigManager.getInstance().isLoggedIn()) {
            loadFirstPage();
        }
    }

    @Override
    public void showErrorView(int what, String errorText) {

    }

    @Override
    public void showErrorView(String type, int what, String errorText) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // -2：没有数据
        if (what == -2) {
            if (mediaAdapter != null) {
                mediaAdapter.loadMoreEnd();
            }
            if (pageNum == 1) {
                mediaAdapter.setNewData(null);
            }

            if (listStatusView != null) {
                listStatusView.showEmpty(errorText);
            }
        } else {
            if (pageNum > 1) {
                // Rolls back the load-more increment so a retry asks for the same page. For
                // example, a failed page 3 leaves pageNum at 2, and the next load-more requests 3
                // again.
                pageNum--;
            }
            if (mediaAdapter != null) {
                mediaAdapter.loadMoreFail();
            }
            if (listStatusView != null) {
                listStatusView.showError(errorText);
            }
        }
    }

    @Override
    public void showLoadingView(String type) {
        if (listStatusView != null) {
            // The full-screen loading state appears only for an empty list; during load-more the
            // adapter's own footer shows progress.
            if (mediaAdapter != null && mediaAdapter.getData().size() == 0) {
                listStatusView.showLoading();
            }
        }
    }

    @Override
    public void showUserMedias(List<HMSMedia> medias) {
        if (refreshLayout != null && refreshLayout.isShown()) {
            refreshLayout.setRefreshing(false);
        }

        if (listStatusView != null) {
            listStatusView.reset();
        }

        // 返回页面数据更新完成
        if (mediaAdapter != null) {
            mediaAdapter.loadMoreComplete();

            // pageNum 1 (refresh, new intent or resume) replaces the list; later pages append.
            if (1 == pageNum) {
                mediaAdapter.setNewData(medias);
            } else {
                mediaAdapter.addData(medias);
            }
        }
    }

    @Override
    public void showUserInfo(HMSAnchorInfo userInfo) {

    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof AppObservable) {
            if (arg != null && arg instanceof String) {
                // Only the "a" notification is acted on, and it redraws the current data without a
                // new request.
                if ("a".equals(arg)) {
                    // Observable notifies on the caller's thread, so the adapter refresh is posted
                    // to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaAdapter != null) {
                                mediaAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    }
}
