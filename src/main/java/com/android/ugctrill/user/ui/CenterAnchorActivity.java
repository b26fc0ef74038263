/*
 * Shows another user's profile, chosen by the "to_usreid" intent extra: a square header with a
 * banner of up to five of their media URLs, name and signature, nickname, ID, sex and position
 * items, and a DAnchorUserView list of their content. onCreate inflates the layout, finishing if
 * inflation throws, then attaches a MediaPresenter and calls loadUserFromIntent. onNewIntent calls
 * the same method, so a reused instance switches to the new user. loadUserFromIntent clears the
 * old content, then asks the presenter for the anchor info and the media, which come back through
 * showUserInfo and showUserMedias. The banner autoplays only between onResume and onPause.
 */
package com.android.ugctrill.user.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ugctrill.base.BaseActivity;
import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.hms.entity.HMSMedia;
import com.android.ugctrill.model.BannerImageLoader;
import com.android.ugctrill.user.entity.HMSAnchorInfo;
import com.android.ugctrill.user.view.DAnchorUserView;
import com.android.ugctrill.views.CSettingItemLayout;
import com.lshd.juliang.klzq.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import ad.manager.AdConfigManager;
import ad.manager.AdDisplayer;
import lib.app.core.ad.manager.AdManager;
import app.util.DataUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.manager.ConfigManager;
import lib.app.core.media.view.MediaView;
import lib.app.core.media.presenter.MediaPresenter;

import java.util.ArrayList;
import java.util.List;

public class CenterAnchorActivity extends BaseActivity<MediaPresenter> implements MediaView {

    public DAnchorUserView userView;

    public Banner banner;

    /**
     * Set on every loadUserFromIntent and reused by refresh, so a refresh reloads whichever user
     * was opened last.
     */
    public String userId;

    @Override
    public void initData() {

    }

    @SuppressLint("WrongViewCast")
    @Override
    public void initViews() {

        //返回键
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        View statusBar = findViewById(R.id.view_status);
        // The placeholder view is given the status bar's height so the content below starts under
        // the status bar.
        statusBar.getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(this);

        FrameLayout infoLayout = findViewById(R.id.user_info_layout);
        int width = ScreenUtils.getInstance().getScreenWidth();
        // The cast needs the header's parent to be a LinearLayout; width and height are both set
        // to the screen width, so a 1080-wide screen gives a 1080×1080 header.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) infoLayout.getLayoutParams();
        params.width = width;
        params.height = width;
        infoLayout.setLayoutParams(params);


        banner = findViewById(R.id.banner);
        banner.setBannerAnimation(Transformer.Default);
        // The slides advance every 5000 ms.
        banner.setImageLoader(new BannerImageLoader()).setDelayTime(5000);
        banner.setIndicatorGravity(6);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // If inflation fails, the activity finishes and returns before any presenter is created.
        try {
            setContentView(R.layout.o_activity_anchor_persenter);
        } catch (InflateException e) {
            e.printStackTrace();
            finish();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        presenter = new MediaPresenter();
        presenter.attachView(this);

        loadUserFromIntent(getIntent());
    }

    public final void loadScratchAd(AdConfig config) {
        // The insert ad is shown only when the scene config's scratch_anchor_enter flag equals
        // "1".
        if(!"1".equals(ConfigManager.getInstance().getAdSceneConfig().getScratch_anchor_enter())) {
            return;
        }

        AdDisplayer.getInstance().showAd(ConfigManager.getInstance().getAdShowCount(), config, this, "15");

    }

    public final void loadUserFromIntent(Intent intent) {

        userId = intent.getStringExtra("to_usreid");

        // A missing or empty ID shows a toast and finishes without loading anything.
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.show("缺少用户ID");
            finish();
            return;
        }

        // A presenter is created here if none exists, so this method also works when onNewIntent
        // reaches it.
        if (null == presenter) {
            presenter = new MediaPresenter();
            presenter.attachView(this);
        }
        // The old content is cleared first so the previous user's banner, list and text do not
        // stay on screen while the new data loads.
        resetContent();
        presenter.loadAnchorInfo(userId);

        userView = findViewById(R.id.media_video);
        userView.setUserID(userId);
        userView.setDataType("2");
        userView.reload();

        // The media request asks for page 1 of the user's media with type "1"; the result fills
        // the banner.
        presenter.loadMedias("1", userId, 1);
    }

    public final void resetContent() {
        if (null != banner) {
            banner.update(new ArrayList<String>());
        }

        if (null != userView) {
            userView.resetView();
        }

        // Binding null writes placeholders (empty name and signature, ID "0", sex "女", position
        // "地球") and skips the ad.
        bindAnchorInfo(null);
    }

    public final void bindAnchorInfo(HMSAnchorInfo anchorInfo) {

        if (isFinishing()) {
            return;
        }

        TextView username = findViewById(R.id.tv_user_name);
        username.setText(null == anchorInfo?"":
                DataUtils.getInstance().urlDecode(anchorInfo.getNickname()));

        TextView signature = findViewById(R.id.tv_user_signtrue);
        signature.setText(null == anchorInfo?"":
                DataUtils.getInstance().decodeOrDefault(anchorInfo.getSignature(), ""));

        CSettingItemLayout nicknameItem = findViewById(R.id.item_nickname);
        CSettingItemLayout idItem = findViewById(R.id.item_id);
        CSettingItemLayout sexItem = findViewById(R.id.item_sex);
        CSettingItemLayout positionItem = findViewById(R.id.item_position);

        nicknameItem.setItemMoreTitle(anchorInfo ==null?"":
                DataUtils.getInstance().urlDecode(anchorInfo.getNickname()));

        idItem.setItemMoreTitle(anchorInfo == null ? "0" : anchorInfo.getUserid());

        // Only sex "0" shows "男"; any other value, and null info, shows "女".
        sexItem.setItemMoreTitle(anchorInfo != null && "0".equals(anchorInfo.getSex()) ? "男" : "女");

        positionItem.setItemMoreTitle(anchorInfo == null? "地球" : anchorInfo.getPosition());
        // The ad is requested on every non-null bind, so each refresh that returns info can show
        // it again.
        if(null != anchorInfo) {
            loadScratchAd(AdConfigManager.getInstance().getInsertConfig());
        }

    }

    @Override
    public void finish() {
        super.finish();
        AdDisplayer.getInstance().release();
        AdManager.getInstance().release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != banner) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadUserFromIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != banner) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != banner) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void refresh() {
       // After the base refresh, only the anchor info is reloaded; the banner and the list are
       // left as they are.
       super.refresh();

        if (null != presenter) {
            presenter.loadAnchorInfo(userId);
        }

    }

    @Override
    public void showErrorView(String action, int code, String msg) {
        if (isFinishing()) {
            return;
        }

        // Only action "1" errors show the message through the base class; action "2" does nothing.
        if ("1".equals(action)) {
            super.showErrorMessage(msg);
        } else if ("2".equals(action)) {

        }
    }

    @Override
    public void showLoadingView(String action) {
        if ("1".equals(action)) {
            super.showLoadingStatus();
        } else if ("2".equals(action)) {

        }
    }

    @Override
    public void showUserInfo(HMSAnchorInfo anchorInfo) {

        if (isFinishing()) {
            return;
        }
        super.showContentStatus();

        bindAnchorInfo(anchorInfo);
    }

    @Override
    public void showUserMedias(List<HMSMedia> medias) {
        if (isFinishing()) {
            return;
        }

        if (null == banner) {
            return;
        }

        List<String> contents = new ArrayList<>();
        // The banner gets at most five URLs: eight medias give the first five, three give all
        // three, and an empty list clears the banner.
        int size = medias.size() > 5 ? 5 : medias.size();
        for (int i = 0; i < size; i++) {
            contents.add(medias.get(i).getUrl());
        }
        banner.update(contents);
    }

    @Override
    public void showErrorView(int code, String msg) {

    }
}
