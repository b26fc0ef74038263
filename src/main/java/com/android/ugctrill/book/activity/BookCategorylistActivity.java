/*
 * Shows a three-column, pull-to-refresh grid of books for the category in the data_type extra,
 * loading it page by page through CategoryBookPresenter. refresh and requestNextPage both save the
 * current page in pageBeforeRequest, set the page to ask for and start a load. The presenter
 * answers through showLoading, showBooks or showErrorView. showBooks replaces the list when page
 * is 1 and appends otherwise, so page must already hold the page in flight when results arrive.
 * Tapping a book opens its jump URL or its details screen.
 */
package com.android.ugctrill.book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.ugctrill.base.BaseActivity;
import com.android.ugctrill.book.adapter.BookItemsAdapter;
import com.android.ugctrill.book.entity.BookIInfo;
import com.android.ugctrill.book.entity.IndexBookData;
import com.android.ugctrill.model.AppGridLayoutManager;
import com.android.ugctrill.views.CCommentTitleView;
import com.android.ugctrill.views.CStatusDataView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lshd.juliang.klzq.R;

import lib.app.core.ad.manager.AdManager;
import lib.app.core.book.view.CategoryBookView;
import app.ads.AdDialogManager;
import app.book.CategoryBookPresenter;
import lib.app.core.common.ActivityNavigator;
import app.util.DataUtils;

import java.util.List;

public class BookCategorylistActivity extends BaseActivity<CategoryBookPresenter> implements CategoryBookView {
	/**
	 * Category key read from the data_type intent extra in initData and sent with every page
	 * request.
	 */
	public String dataType;

	public BookItemsAdapter adapter;
	public SwipeRefreshLayout refreshLayout;
	/**
	 * Page number of the last request sent; it stays 0 until the first refresh sets it to 1.
	 */
	public int page=0;
	/** The page count before the request in flight; showErrorView puts page back to it. */
	public int pageBeforeRequest;
	public CStatusDataView listStatusView;

	@Override
	public void refresh() {
		super.refresh();
		// Skipped while a load is in flight, so a second swipe sends no extra request and leaves
		// page and pageBeforeRequest unchanged.
		if(null!=presenter&&!presenter.isLoading()){
			pageBeforeRequest=page;
			page=1;
			presenter.loadBooks("1",dataType,"1",page,12);
		}
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		dataType = intent.getStringExtra("data_type");

		presenter = new CategoryBookPresenter();
		presenter.attachView(this);
		// Starts the first page load as soon as the presenter is attached.
		refresh();
	}

	@Override
	public void initViews() {
		Intent intent = getIntent();
		String title_string = intent.getStringExtra("title");

		CCommentTitleView titleView = findViewById(R.id.title_view);
		if (!TextUtils.isEmpty(title_string)) {
			titleView.setTitle(title_string);
		}
		titleView.setOnTitleClickListener(new CCommentTitleView.OnTitleClickListener() {
			@Override
			public void onTitleClick(View v) {
				super.onTitleClick(v);
				onBackPressed();
			}
		});

		refreshLayout = findViewById(R.id.cat_swipe_refresh);
		refreshLayout.setColorSchemeResources(R.color.colorAccent);
		refreshLayout.setProgressViewOffset(true, 0, 150);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				BookCategorylistActivity.this.refresh();
			}
		});

		RecyclerView recyclerView = findViewById(R.id.cat_recycler_view);

		recyclerView.setLayoutManager(new AppGridLayoutManager(this, 3, OrientationHelper.VERTICAL, false));
		adapter = new BookItemsAdapter(null, 3);

		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Only views tagged with a BookIInfo react, and a non-empty jump URL takes
				// priority over the details screen.
				if(null!=view.getTag()&&view.getTag() instanceof BookIInfo){
					BookIInfo info= (BookIInfo) view.getTag();
					if(!TextUtils.isEmpty(info.getJump_url())){
						ActivityNavigator.openUrl(info.getJump_url());
					}else {
						BookDetailsActivity.start(BookCategorylistActivity.this,info.getId(),info.getCover(),view);
					}
				}
			}
		});

		// Set as the adapter's empty view, so its loading, empty and error states appear only
		// while the list has no rows; its own refresh callback reruns refresh.
		listStatusView= new CStatusDataView(this);
		listStatusView.setOnRefreshListener(new CStatusDataView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				BookCategorylistActivity.this.refresh();
			}
		});


		// Fires when the list is scrolled to its end and asks for the page after the current one.
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				requestNextPage();
			}
		}, recyclerView);

		adapter.setEmptyView(listStatusView);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o_activity_category_list);

		AdDialogManager.getInstance().scheduleAd(DataUtils.getInstance().getVipStopNum());
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clears a spinner left showing when no load is in flight, for example after coming back
		// to this screen.
		if(null!=presenter&& !presenter.isLoading()){
			if(null!=refreshLayout&&refreshLayout.isShown()){
				refreshLayout.setRefreshing(false);
			}
		}
	}

	/**
	 * The page number is raised before the request. showErrorView sets it back on failure, so
	 * the next load-more asks for the same page.
	 */
	public final void requestNextPage(){
		if(null!=presenter&&!presenter.isLoading()){
			pageBeforeRequest=page;
			page+=1;
			presenter.loadBooks("1",dataType,"1",page,12);
		}
	}

	@Override
	public void showLoading() {
		if(null!=listStatusView){
			// The loading state is shown only for an empty list, so a refresh or load-more over
			// existing rows does not cover them.
			if(null!=adapter && adapter.getData().size()==0){
				listStatusView.showLoading();
			}
		}
	}

	@Override
	public void showErrorView(int status, String content) {
		if(null!=listStatusView){
			// -2: nothing more to load
			if(status==-2){
				listStatusView.showEmpty(content);
				// loadMoreEnd stops further load-more calls at the end of the list.
				if(null!=adapter)
					adapter.loadMoreEnd();
			}else {
				// Undoes the change made by refresh or requestNextPage. After a failed refresh the
				// next load-more goes on after the pages still listed.
				page=pageBeforeRequest;
				// Example: with pages 1 to 3 listed, a refresh sets page to 1; if it fails, page
				// goes back to 3 and the next load-more asks for page 4.
				listStatusView.showError(content);
				if(null!=adapter)
					adapter.loadMoreFail();
			}
		}
		if(null!=refreshLayout)
			refreshLayout.setRefreshing(false);
	}

	@Override
	public void showBooks(List<BookIInfo> books) {
		if(null!=listStatusView)
			listStatusView.reset();
		if(null!=refreshLayout)
			refreshLayout.setRefreshing(false);


		if(null!=adapter){
			// page still holds the number of the request just answered, so a refresh result
			// replaces the list and later pages are appended.
			if(1 == page){
				adapter.setNewData(books);
			}else{
				adapter.addData(books);
			}
			// Row ads are requested for this batch after it has been put into the adapter.
			AdManager.getInstance().loadRowAds(books, adapter);

			// Ends the footer's loading state so that the next scroll to the end can request
			// another page.
			adapter.loadMoreComplete();
		}
	}


	@Override
	public void showIndexData(IndexBookData data) {

	}
}
