/*
 * Shows the signed-in user's profile screen: nickname, ID, avatar and balance, a cache-size entry
 * that clears the cache when tapped, a version entry, an optional customer-service entry and a
 * feed ad. onCreate inflates the layout, may show an interstitial ad, then creates a UserPresenter
 * and asks it for the cache size and user info. initViews fills the header from the values BookApi
 * holds and wires the listeners. The presenter answers through showUserInfo, showCacheSize and
 * showErrorView, and each of these stops the swipe-refresh spinner if it is running. finish
 * releases the shared ad singletons.
 */
package com.android.ugctrill.user.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ugctrill.base.BaseActivity;
import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.bytes.view.widget.DSpaceView;
import com.android.ugctrill.user.entity.HMSUserInfo;
import com.android.ugctrill.views.CCommentTitleView;
import com.android.ugctrill.views.CSettingItemLayout;
import com.lshd.juliang.klzq.R;

import ad.manager.AdConfigManager;
import ad.manager.AdDisplayer;
import lib.app.core.ad.manager.AdManager;
import app.util.DataUtils;
import app.util.ImageLoader2;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.manager.ConfigManager;
import app.manager.ObserverManager;
import lib.app.core.user.view.UserView;
import app.api.service.BookApi;
import lib.app.core.user.presenter.UserPresenter;

import java.io.File;

public class CenteRActivity extends BaseActivity<UserPresenter> implements UserView {

    /**
     * Kept as a field so the presenter callbacks can stop its spinner; it is null until initViews
     * assigns it, which is why every callback null-checks it.
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * Assigned only in setAdView when a stream config exists, so onDestroy releases it only in
     * that case.
     */
    public DSpaceView adView;
    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

        // The header is first filled from BookApi's stored values, with the nickname URL-decoded,
        // so it shows something before the presenter replies; bindUserInfo later overwrites these
        // views.
        TextView tvNickName = findViewById(R.id.user_tv_nickname);
        tvNickName.setText(DataUtils.getInstance().urlDecode(BookApi.getInstance().getNickname()));

        TextView tvUserId = findViewById(R.id.user_tv_id);
        tvUserId.setText("ID:" + BookApi.getInstance().getUserId());

        ImageView avatar = findViewById(R.id.user_avatar);
        ImageLoader2.getInstance().load(avatar, BookApi.getInstance().getAvatar());

        CCommentTitleView titleView = findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CCommentTitleView.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                finish();
            }
        });

        // One listener is shared by the version, cache, withdraw and service items and picks its
        // action by view ID.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.user_tab_cache:
                        // The cache size is reloaded only when the recursive delete reports
                        // success; on failure there is no toast and the shown size stays as it
                        // was.
                        if (DataUtils.getInstance().deleteRecursively(new File(ObserverManager.getInstance().getCachePath()))) {
                            ToastUtils.show("已清除");

                            if(null != presenter) {
                                presenter.loadCacheSize(ObserverManager.getInstance().getCachePath());
                            }
                        }
                        break;
                    case R.id.user_tab_version:
                        ToastUtils.show("已是最新版本");
                        break;

                    case R.id.user_tab_service:
                        // The identity is read again at click time rather than reused from the
                        // visibility check below.
                        String identity = DataUtils.getInstance().getConfig().getService_identity();
                        ConfigManager.getInstance().openService(CenteRActivity.this.getActivityContext(), identity);
                        break;

                }

            }
        };

        CSettingItemLayout versionItem = findViewById(R.id.user_tab_version);
        versionItem.setOnClickListener(clickListener);
        findViewById(R.id.user_tab_cache).setOnClickListener(clickListener);
        findViewById(R.id.user_btn_withdraw).setOnClickListener(clickListener);
        // The service entry is hidden when the config has no service identity, but its listener is
        // attached either way.
        findViewById(R.id.user_tab_service).setVisibility(
                TextUtils.isEmpty(DataUtils.getInstance().getConfig().getService_identity()) ? View.GONE : View.VISIBLE);
        findViewById(R.id.user_tab_service).setOnClickListener(clickListener);

        versionItem.setItemMoreTitle("3.31.02");


        refreshLayout = findViewById(R.id.user_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // With no presenter, or while a load is already running, the spinner is stopped at
                // once instead of starting a second load.
                if(null == presenter || presenter.isLoading()) {
                    refreshLayout.setRefreshing(false);
                    return;
                }

                // The refresh passes action "1", while onCreate and onResume pass "0";
                // showLoadingView shows the blocking dialog only for "1".
                presenter.loadUserInfo("1");
                presenter.loadCacheSize(ObserverManager.getInstance().getCachePath());
            }
        });

        // If the stream config is null, setAdView returns at once and adView stays null.
        setAdView(AdConfigManager.getInstance().getStreamConfig());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o_activity_user_persenter);


        // loadMineAd checks the scene switch before it shows the interstitial.
        loadMineAd(AdConfigManager.getInstance().getInsertConfig());

        presenter = new UserPresenter();
        presenter.attachView(this);

        // Both requests are sent with a freshly attached presenter; their results arrive through
        // showCacheSize and showUserInfo.
        presenter.loadCacheSize(ObserverManager.getInstance().getCachePath());
        presenter.loadUserInfo("0");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != adView) {
            adView.release();
        }
    }

    @Override
    public void onResume() {
        // Each return to the screen reloads the user info with action "0", so no loading dialog
        // appears.
        super.onResume();
        if(null != presenter) {
            presenter.loadUserInfo("0");
        }
    }

    public void setAdView(AdConfig config) {

        if(null == config) return;

        adView = findViewById(R.id.user_ad_view);
        // The delay comes from the config as a string and is converted with DataUtils.parseInt.
        adView.setDelayTime(DataUtils.getInstance().parseInt(config.getDelayed_second()));
        // The ad is 32 narrower than the screen width, in whatever unit getScreenWidth returns;
        // for example, 1080 gives 1048.
        adView.setWidth(ScreenUtils.getInstance().getScreenWidth() - 32.0F);
        adView.setAdSource(config.getAd_source());
        adView.setAdType(config.getAd_type());
        // Location "3" is the same value loadMineAd passes for the interstitial.
        adView.setAdLocation("3");
        adView.setAdCode(config.getAd_code());
        adView.loadAd();

    }

    @Override
    public void finish() {
        // The ad singletons are released on every finish, whether it comes from the title's back
        // action or from elsewhere.
        super.finish();
        AdDisplayer.getInstance().release();
        AdManager.getInstance().release();
    }

    @Override
    public void showLoadingView(String action) {
        if ("1".equals(action)) {
            super.showLoadingDialog("加载中,请稍后...");
        }
    }

    @Override
    public void showUserInfo(String action, HMSUserInfo userInfo) {
        // Replies that arrive after finishing are ignored, so no views are touched on a closing
        // screen.
        if(isFinishing()) return;

        super.closeLoadingDialog();

        if(null != refreshLayout && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        bindUserInfo(userInfo);
    }

    public final void loadMineAd(AdConfig adConfig) {

        // This returns unless the scene config's mine_enter flag equals "1" exactly; a null ad
        // config is skipped too.
        if(!"1".equals(ConfigManager.getInstance().getAdSceneConfig().getMine_enter())) {
            return;
        }

        if(null == adConfig) {
            return;
        }

        AdDisplayer.getInstance().showAd(ConfigManager.getInstance().getAdShowCount(),
                adConfig, this, "3");
    }

    @Override
    public void showCacheSize(double cacheSize) {

        if(null != refreshLayout && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        CSettingItemLayout cacheSizeItemLayout = findViewById(R.id.user_tab_cache);
        try {
            // The size is printed with %s and no rounding, so 12.5 becomes "12.5M" and 0.0 becomes
            // "0.0M".
            cacheSizeItemLayout.setItemMoreTitle(String.format("%sM", cacheSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindUserInfo(HMSUserInfo userInfo) {

        // With no user ID stored in BookApi nothing is rebound, even when userInfo is non-null.
        if(TextUtils.isEmpty(BookApi.getInstance().getUserId())) {
            return;
        }

        TextView tvNickname = findViewById(R.id.user_tv_nickname);
        // When userInfo is null, each field falls back to the value BookApi holds.
        tvNickname.setText(DataUtils.getInstance().urlDecode(null == userInfo ?
                BookApi.getInstance().getNickname() : userInfo.getNickname()));

        TextView tvUserId = findViewById(R.id.user_tv_id);
        tvUserId.setText("ID:" + (null == userInfo ?
                BookApi.getInstance().getUserId() : userInfo.getUserid()));

        // The balance is set only from server info; there is no stored fallback for it.
        if (null != userInfo) {
            TextView balanceNumber = findViewById(R.id.user_money_num);
            balanceNumber.setText(userInfo.getMoney());
        }

        ImageView imageView = findViewById(R.id.user_avatar);
        ImageLoader2.getInstance().load(imageView, null == userInfo ?
                BookApi.getInstance().getAvatar() : userInfo.getAvatar());
    }

    @Override
    public void showErrorView(String action, int code, String msg) {
        // A closing screen skips the cleanup; otherwise both the spinner and the loading dialog
        // are dismissed whatever the action.
        if(isFinishing()) return;

        if(null != refreshLayout && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        super.closeLoadingDialog();
    }

    @Override
    public void showErrorView(int code, String msg) {

    }
}
