/*
 * Shows one category's media in a two-column grid with pull-to-refresh, load-more and a status
 * view for empty and error states. loadFirstPage and loadNextPage set pageIndex and call
 * HMSPresenter.loadVideos; the presenter answers through showLoading, showVideos or showErrorView.
 * A first-page load is triggered by a swipe, the status view's retry, refresh(), becoming visible
 * with no data, resuming while ConfigManager asks for a refresh, and view creation for tab 0. Both
 * result callbacks clear that refresh flag. The presenter is only created in onViewCreated, and
 * both loaders return early while it is null or busy.
 */
package com.android.ugctrill.hms.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.ugctrill.base.BasesFragment;
import com.android.ugctrill.hms.adapter.ContentHMSAdapter;
import com.android.ugctrill.hms.entity.HMSMedia;
import com.android.ugctrill.model.AppGridLayoutManager;
import com.android.ugctrill.views.CStatusDataView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lshd.juliang.klzq.R;

import app.core.common.hms.presenter.HMSPresenter;
import app.core.common.hms.view.HMSView;
import app.manager.ConfigManager;
import lib.app.core.support.GridSpacingItemDecoration;
import app.util.ScreenUtils;

import java.util.List;

/**
 * A two-column grid of media for one category, paged through HMSPresenter. pageIndex is the last
 * page requested, set back to pageBeforeRequest when that request fails.
 */
public class IndexHMSFragment extends BasesFragment<HMSPresenter> implements HMSView {
    public String category;
    public SwipeRefreshLayout refreshLayout;
    public ContentHMSAdapter adapter;

    public CStatusDataView listStatusView;
    public int pageBeforeRequest;

    public IndexHMSFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.o_fragment_moivee_list;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        // Expects the fragment view to exist, since it looks the views up by id.
        refreshLayout = (SwipeRefreshLayout) findView(R.id.fragment_swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findView(R.id.fragment_recycler_content);
        RecyclerView.LayoutManager manager = new AppGridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        //设置间距
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(ScreenUtils.getInstance().dpToPx(4)));
        // Starts with no data, so the status view below is shown as the empty view until the first
        // result arrives.
        adapter = new ContentHMSAdapter(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View v, int position) {
                if (v.getTag() != null && v.getTag() instanceof HMSMedia) {
                    // The clicked media must be the view's tag. The whole data list and the index
                    // are passed to playMedia.
                    playMedia(adapter.getData(), (HMSMedia) v.getTag(), category, position);
                }
            }
        });
        listStatusView = new CStatusDataView(getContext());
        listStatusView.setOnRefreshListener(new CStatusDataView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A list with fewer than 10 items is treated as complete; for example, 7 items
                // ends paging with no request, while 10 or more fetches pageIndex + 1.
                if (adapter.getData().size() < 10) {
                    adapter.loadMoreEnd();
                } else {
                    loadNextPage();
                }
            }
        }, recyclerView);
        adapter.setEmptyView(listStatusView);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("ValidFragment")
    public IndexHMSFragment(final int position, final String category) {
        // The tab position is kept in tabPosition, and onViewCreated loads at once only for
        // position 0.
        this.tabPosition = position;
        this.category = category;
    }


    @Override
    public void refresh() {
        super.refresh();
        loadFirstPage();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Lets tabs other than 0 load lazily: the first page is fetched when the tab becomes
        // visible with an empty list.
        if (presenter == null || presenter.isLoading()) {
            return;
        }
        if (refreshLayout != null && refreshLayout.isShown()) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null && adapter.getData().size() == 0) {
            loadFirstPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null && !presenter.isLoading()) {
            if (refreshLayout != null && refreshLayout.isShown()) {
                refreshLayout.setRefreshing(false);
            }
        }

        // Reloads when the refresh flag is set; both result callbacks clear it again, so a failure
        // does not cause a reload on every resume.
        if (ConfigManager.getInstance().isNeedRefresh()) {
            loadFirstPage();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any load requested before this point returns early because presenter is still null.
        presenter = new HMSPresenter();
        presenter.attachView(this);
        if (tabPosition == 0) {
            loadFirstPage();
        }
    }


    public final void loadNextPage() {
        if (presenter == null || presenter.isLoading()) {
            return;
        }
        // For example, on page 3 this saves 3 and requests 4; a failure puts pageIndex back to 3.
        pageBeforeRequest = pageIndex;
        pageIndex++;
        presenter.loadVideos(getActivity(), category, pageIndex);
    }

    public final void loadFirstPage() {
        if (presenter == null || presenter.isLoading()) {
            return;
        }
        pageBeforeRequest = pageIndex;
        // Page 1 makes showVideos replace the list instead of appending to it.
        pageIndex = 1;
        presenter.loadVideos(getActivity(), category, pageIndex);
    }


    @Override
    public void showErrorView(int code, String msg) {
        ConfigManager.getInstance().setNeedRefresh(false);
        if (listStatusView != null) {
            // Code -2 ends paging and shows msg as the empty state, and pageIndex is kept as it is.
            if (-2 == code) {
                if (adapter != null) {
                    adapter.loadMoreEnd();
                }
                listStatusView.showEmpty(msg);
            } else {
                // This rolls back the request's page change, so a retried load-more asks for the
                // same page, and after a failed refresh goes on after the pages still listed.
                pageIndex = pageBeforeRequest;
                listStatusView.showError(msg);
                if (adapter != null) {
                    adapter.loadMoreFail();
                }
            }
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void showLoading() {
        // The loading state covers only an empty list, so a refresh or load-more over items
        // already shown leaves them visible.
        if (listStatusView != null && adapter != null && adapter.getData().size() == 0) {
                listStatusView.showLoading();
        }
    }

    @Override
    public void showVideos(List<HMSMedia> data) {
        ConfigManager.getInstance().setNeedRefresh(false);
        if (listStatusView != null) {
            listStatusView.reset();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            // Pages 0 and 1 replace the data, as after a refresh; later pages are appended.
            if (pageIndex <= 1) {
                adapter.setNewData(data);
            } else {
                adapter.addData(data);
            }
            // Re-arms load-more so the next scroll to the end can request another page.
            adapter.loadMoreComplete();
        }
    }
}
