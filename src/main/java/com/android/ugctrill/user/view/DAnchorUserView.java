/*
 * Compact widget showing a horizontal strip of one user's media, with a title, an item count and a
 * status view for loading, empty and error states. Its type and title come from XML attributes or
 * setters. loadUserMedias stores the user id, then asks its own MediaPresenter for page 1; the
 * callbacks switch between the status view and the list and update the count. Tapping an item or
 * the more button opens UserMediaActivity for the stored user, but only when the type is set and
 * differs from "1". setMediaData fills the strip directly without a request.
 */
package com.android.ugctrill.user.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.ugctrill.hms.entity.HMSMedia;
import com.android.ugctrill.model.AppLinerLayoutManager;
import com.android.ugctrill.user.adapter.DAnchorMiniMediaAdapter;
import com.android.ugctrill.user.entity.HMSAnchorInfo;
import com.android.ugctrill.user.ui.UserMediaActivity;
import com.android.ugctrill.views.CStatusDataView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lshd.juliang.klzq.R;

import lib.app.core.common.ActivityNavigator;
import lib.app.core.media.presenter.MediaPresenter;
import lib.app.core.media.view.MediaView;
import lib.app.core.support.SpaceItemDecoration;
import app.util.DataUtils;
import app.util.ScreenUtils;

import java.util.List;

public class DAnchorUserView extends FrameLayout implements MediaView {
    private String userId;
    private Context context;
    private MediaPresenter presenter;
    private CStatusDataView statusView;
    private DAnchorMiniMediaAdapter mediaAdapter;
    /**
     * Defaults to "1", under which item and more-button taps open nothing until another type is
     * set.
     */
    private String dataType = "1";


    public DAnchorUserView(@NonNull Context context) {
        this(context, null);
    }

    public DAnchorUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DAnchorUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // 加载布局Layout
        inflate(context, R.layout.o_view_anchor_medias_layoult, this);

        // 加载样式参数
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DAnchorUserView);
            // A missing dType attribute yields null, which replaces the "1" default and makes
            // startUserMediaActivity return early.
            String dType = array.getString(R.styleable.DAnchorUserView_dType);
            String dTitle = array.getString(R.styleable.DAnchorUserView_dTitle);

            TextView titleTv = findViewById(R.id.view_title);
            titleTv.setText(dTitle);

            setDataType(dType); // 设置数据类型
            // The TypedArray is recycled only after every attribute has been read.
            array.recycle();
        }

        // 初始化列表
        RecyclerView recyclerView = findViewById(R.id.view_recycler_view);

        AppLinerLayoutManager linearLayoutManager = new AppLinerLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.getInstance().dpToPx(6.0F)));

        recyclerView.setNestedScrollingEnabled(true);
        // Declares that adapter changes do not change the RecyclerView's own size, so it can skip
        // re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);

        // 初始化列表item点击
        mediaAdapter = new DAnchorMiniMediaAdapter(null);
        mediaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any item tap opens the full list for the user rather than the tapped media.
                startUserMediaActivity();
            }
        });
        recyclerView.setAdapter(mediaAdapter);

        // 初始化更多按钮事件
        View moreView = findViewById(R.id.btn_more);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startUserMediaActivity();
            }
        });

        // 初始化数据状态控件
        statusView = findViewById(R.id.loading_view);
        statusView.setOnRefreshListener(new CStatusDataView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retry reuses the last stored userId.
                reload();
            }
        });

        // 初始化请求Presenter
        presenter = new MediaPresenter();
        // Attached before any load call, since loadUserMedias skips the request when the presenter
        // is null.
        presenter.attachView(this);
    }


    private void startUserMediaActivity() {
        // 检查用户ID是否合法
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(dataType)) {
            return;
        }
        // 数据类型不为"1"时，打开用户媒体页面
        if (!dataType.equals("1")) {
            // The id travels as the "to_usreid" extra that UserMediaActivity reads in
            // loadUserFromIntent.
            ActivityNavigator.startActivity(UserMediaActivity.class.getCanonicalName(), "to_usreid", userId);
        }
    }

    /**
     * 重置数据展示状态为初始化
     */
    public void resetView() {
        if (mediaAdapter != null) {
            // Clears the items but leaves the status view and list visibility as they were; the
            // count is reset to the formatted zero.
            mediaAdapter.setNewData(null);
        }
        if (findViewById(R.id.view_count) != null) {
            TextView countView = findViewById(R.id.view_count);
            countView.setText(DataUtils.getInstance().intToString(0));
        }
    }

    /**
     * 加载列表数据
     */
    public void reload() {
        loadUserMedias(userId);
    }

    public void loadUserMedias(String dataId) {
        // 加载前，重新设置数据id
        setUserID(dataId);
        if (presenter != null) {
            // Always page 1, since the strip does not page.
            presenter.loadMedias(dataType, dataId, 1);
        }
    }

    /**
     * 设置用户视频数据类型
     */
    public void setDataType(String dType) {
        dataType = dType;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        TextView titleTv = findViewById(R.id.view_title);
        titleTv.setText(title);
    }

    /**
     * 设置用户id
     */
    public void setUserID(String userID) {
        this.userId = userID;
    }

    /**
     * 设置用户媒体数据源
     */
    public void setMediaData(List<HMSMedia> medias) {
        showUserMedias(medias);
    }

    @Override
    public void showErrorView(int what, String errorText) {

    }

    @Override
    public void showErrorView(String type, int what, String errorText) {
        // -2：没有数据
        if (-2 == what) {
            if (statusView != null) {
                statusView.setVisibility(VISIBLE);
                statusView.showEmpty(errorText);
            }
            // 隐藏列表布局
            findViewById(R.id.view_list_content).setVisibility(GONE);
        } else {
            if (statusView != null) {
                statusView.setVisibility(VISIBLE);
                statusView.showError(errorText);
            }
        }
    }

    @Override
    public void showLoadingView(String type) {
        if (mediaAdapter != null) {
            // Clears old items while the request runs, so earlier results are not shown beside the
            // loading state.
            mediaAdapter.setNewData(null);
        }
        // 没有数据的时候，允许重新刷新加载数据
        if (statusView != null) {
            statusView.setVisibility(VISIBLE);
            statusView.showLoading();
        }
    }

    @Override
    public void showUserMedias(List<HMSMedia> medias) {
        // 刷新完成
        if (statusView != null) {
            statusView.reset();
            statusView.setVisibility(GONE);
        }
        // Restores the container that an earlier empty result may have hidden.
        findViewById(R.id.view_list_content).setVisibility(VISIBLE);

        // 填充数据
        if (mediaAdapter != null) {
            mediaAdapter.setNewData(medias);
        }

        // 返回页面数据更新完成 设置数量
        TextView countView = findViewById(R.id.view_count);
        // The count is the number of items just set; for example, 5 medias show 5.
        countView.setText(DataUtils.getInstance().intToString(mediaAdapter.getData().size()));
    }

    @Override
    public void showUserInfo(HMSAnchorInfo userInfo) {

    }
}
