/*
 * Plays a vertical pager of media, one VideoPagerView per page, starting from a copy of the list
 * held by PlaylistManager. handleIntent resets the list, reads the start position, page, source
 * type and ad flag from the intent, and schedules a delayed auto-play. When a page is selected,
 * the old page is stopped and play is scheduled for the new one; reaching the last item asks
 * HMSPresenter for the next page, and showVideos appends the results. The holders map, keyed by
 * page position, is the shared state through which dispatchLifecycle forwards activity pause,
 * resume and release, and a network signal, to the current page. handleIntent finishes the
 * activity if adapter is still null, so initViews must have run before it.
 */
package com.android.ugctrill.hms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.ugctrill.base.BaseActivity;
import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.hms.entity.HMSMedia;
import com.android.ugctrill.views.CVerticalViewPager;
import com.lshd.juliang.klzq.R;

import ad.callback.ActionCallback;
import ad.manager.AdConfigManager;
import ad.manager.AdLoader;
import app.core.common.adapter.ViewPagerAdapter;
import app.hms.playlist.PlaylistManager;
import app.video.pager.VideoPagerView;
import app.core.common.hms.presenter.HMSPresenter;
import app.core.common.hms.view.HMSView;
import app.manager.ObserverManager;
import app.core.common.support.AppObservable;
import app.util.DataUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class HMSPlayerAvtivity extends BaseActivity<HMSPresenter> implements HMSView, Observer {

    // 播放页生命周期动作
    private static final int DESTROY_DATA = 1;
    /**
     * Only dispatchLifecycle reads these codes, and each one maps to a single VideoPagerView call;
     * for example, RESUME_DATA calls restart and WIFI_CHANGE calls play.
     */
    private static final int RESUME_DATA = 2;
    private static final int RESUME_VIEW = 3;
    private static final int PAUSE = 4;
    private static final int STOP = 5;
    private static final int WIFI_CHANGE = 6;
    private static final int DESTROY_VIEW = 7;

    public List<HMSMedia> mediaList;
    public MediaPagerAdapter adapter;
    public CVerticalViewPager viewPager;

    /**
     * The last page number requested; loadNextPage raises it before the request and showErrorView
     * lowers it by one again, so a failed page is asked for again.
     */
    public int page;
    public int currentPosition;//当前带播放位置
    /**
     * Kept equal to mediaList.size() after each load; onPageSelected compares against it to spot
     * the last item.
     */
    public int mediaCount;
    public String sessionId;
    public String sourceType;// 请求来源
    public String filterMediaId;
    public String isAd;//是否广告
    /**
     * One Runnable reused for every schedule; each call overwrites its position, so only the
     * latest target can play.
     */
    public DelayedPlayTask autoPlayTask;

    /**
     * Holds entries only for pages the adapter has instantiated and not yet destroyed; a lifecycle
     * action for any other position does nothing.
     */
    public Map<Integer, VideoPagerView> holders = new HashMap<>();

    public CVerticalViewPager.OnPageChangeListener pageChangeListener =
            new CVerticalViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    //1.先停当前播放的position
                    dispatchLifecycle(currentPosition, STOP);
                    if (currentPosition != position) {
                        //2.自动播放
                        scheduleAutoPlay(200, position);
                    }
                    //3.设置当前播放的position
                    currentPosition = position;
                    //4.加载下一页数据
                    if (position == mediaCount - 1) {
                        loadNextPage();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };

    @Override
    public void showVideos(List<HMSMedia> data) {
        if (adapter != null) {
            if (mediaList == null) {
                mediaList = new ArrayList<>();
            }
            // Appends, so pages pile up; for example, 10 shown plus 10 loaded gives mediaCount 20,
            // and the next fetch comes on index 19. If adapter is null, the data is dropped.
            mediaList.addAll(data);
            mediaCount = mediaList.size();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showErrorView(int code, String msg) {
        // Takes back the increment made in loadNextPage, so reaching the end again asks for the
        // same page; it never goes below 0.
        if (page > 0) {
            page--;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void finish() {
        super.finish();
        dispatchLifecycle(currentPosition, DESTROY_VIEW);
    }

    @Override
    public void initViews() {
        View statusBar = findViewById(R.id.video_status_bar);
        statusBar.getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(this);
        findViewById(R.id.video_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears at once, then an ad is shown; back is pressed 500 ms after the
                // ad callback, whatever hasData is.
                ToastUtils.show("请等待视频播放完成后返回");
                AdConfig adConfig = AdConfigManager.getInstance().getPreloadConfig();
                AdLoader.getInstance().showAd(adConfig, "活跃", "26", "0", new ActionCallback() {
                    @Override
                    public void onResult(boolean hasData) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the back press if the activity is already finishing by
                                // then.
                                if (!isFinishing()) {
                                    onBackPressed();
                                }
                            }
                        }, 500);
                    }
                });
            }
        });

        viewPager = findViewById(R.id.video_view_pager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setOffscreenPageLimit(1);
        adapter = new MediaPagerAdapter();
        viewPager.setAdapter(adapter);
        // handleIntent creates a presenter itself only when this one is still null.
        presenter = new HMSPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the current holder's canPlay returns false; when there is no
        // holder at that position, the activity may leave.
        if (canLeavePage(currentPosition)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.o_activity_hms_content);
        // Registration lets update receive broadcast signals; onDestroy unregisters, so it pairs
        // one-to-one with onCreate.
        ObserverManager.getInstance().register(this);
        handleIntent(getIntent());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatchLifecycle(currentPosition, DESTROY_VIEW);
        ObserverManager.getInstance().unregister(this);
        // After clearing, getCount returns 0, so the notify below leaves the pager with no pages.
        if (mediaList != null) {
            mediaList.clear();
            mediaList = null;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a held back key goes through onBackPressed and the
        // canLeavePage gate; repeated events go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchLifecycle(currentPosition, PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchLifecycle(currentPosition, RESUME_VIEW);
    }

    //将playlist中的media嵌入到自定义的MediaPagerAdapter内
    public final void loadMediaList() {
        // A new list is filled with the playlist's entries, so a later clearMediaList leaves
        // PlaylistManager's list untouched.
        mediaList = new ArrayList<>();
        final List<HMSMedia> list = PlaylistManager.getInstance().getMediaList();
        for (int i = 0; i < list.size(); i++) {
            mediaList.add(list.get(i));
        }
        mediaCount = mediaList.size();
        adapter.notifyDataSetChanged();
    }

    //判断退出页面
    public boolean canLeavePage(int position) {
        if (holders != null && holders.size() > 0) {
            VideoPagerView holder = holders.get(position);
            if (holder != null) {
                return holder.canPlay();
            }
        }
        return true;
    }

    public final void loadNextPage() {
        if (presenter == null || presenter.isLoading()) {
            return;
        }
        // The page is raised before the request so showErrorView can step back exactly one.
        page = page + 1;
        presenter.loadVideos(HMSPlayerAvtivity.this, sourceType, page);
    }

    /**
     * 此处完成view和data绑定
     */
    public class MediaPagerAdapter extends ViewPagerAdapter {
        @Override
        public int getCount() {
            // Returns 0 after onDestroy nulls mediaList.
            return mediaList == null ? 0 : mediaList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container != null) {
                // The holder is released before its map entry and view are removed, so the player
                // is freed while it can still be reached.
                dispatchLifecycle(position, DESTROY_VIEW);
                if (holders != null) {
                    holders.remove(position);
                }
                // Finds the page by the id that instantiateItem set to its position.
                container.removeView(container.findViewById(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position must be inside mediaList; a null entry yields no view and null is
            // returned.
            HMSMedia media = mediaList.get(position);
            if (null != media) {
                VideoPagerView holder = new VideoPagerView(HMSPlayerAvtivity.this, media, position, sessionId);
                View itemView = holder.getRootView();
                itemView.setId(position);
                if (holders != null) {
                    holders.put(position, holder);
                }
                container.addView(itemView);
                return itemView;
            }
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Does nothing when no holder exists at the position, for example before the page has been
     * instantiated.
     */
    public void dispatchLifecycle(int position, int action) {
        if (holders != null && holders.size() > 0) {
            VideoPagerView holder = holders.get(position);
            if (null != holder) {
                switch (action) {
                    case WIFI_CHANGE:
                        holder.play();
                        break;
                    case RESUME_VIEW:
                        holder.resume();
                        break;
                    case RESUME_DATA:
                        holder.restart();
                        break;
                    case PAUSE:
                        holder.pause();
                        break;
                    case STOP:
                        holder.stop();
                        break;
                    case DESTROY_VIEW:
                        holder.release();
                        break;
                    case DESTROY_DATA:
                        holder.onDetach();
                        break;
                }
            }
        }
    }

    public final void handleIntent(Intent intent) {
        // Leaving without an intent or adapter avoids touching an unbuilt pager.
        if (null == intent || null == adapter) {
            finish();
            return;
        }
        if (null != PlaylistManager.getInstance().getMediaList() && PlaylistManager.getInstance().getMediaList().size() > 0) {
            if (presenter == null) {
                presenter = new HMSPresenter();
                presenter.attachView(this);
            }
            // Also resets currentPosition to 0, which the intent value below then replaces.
            clearMediaList();
            //获取指定播放位置
            currentPosition = DataUtils.getInstance().parseInt(intent.getStringExtra("position"));
            //设置之前已加载页数
            page = DataUtils.getInstance().parseIntOrDefault(intent.getStringExtra("page"), 1);
            //设置之后向下页数据的请求方式
            sourceType = intent.getStringExtra("source_type");
            isAd = intent.getStringExtra("is_ad");
            if (TextUtils.isEmpty(isAd)) {
                isAd = "0";
            }
            filterMediaId = intent.getStringExtra("filter_media_id");

            loadMediaList();

            // Position 0 skips setCurrentItem; any other start position moves the pager there
            // first.
            if (currentPosition > 0) {
                viewPager.setCurrentItem(currentPosition);
            }
            // If setCurrentItem also fires onPageSelected, that schedules again, and
            // scheduleAutoPlay drops the earlier post, so only one play remains.
            scheduleAutoPlay(200, currentPosition);
            // With one item, the first page is already the last, so the next page is requested at
            // once instead of waiting for a page change.
            if (mediaCount == 1) {
                loadNextPage();
            }
        } else {
            //异常跳转(播放列表为空)
            finish();
        }
    }

    public void scheduleAutoPlay(long delayed, int position) {
        getHandler().removeMessages(0);
        // Drops every pending callback and message on this handler, not only earlier auto-plays.
        getHandler().removeCallbacksAndMessages(null);
        // A zero or negative delay plays at once without the position check that DelayedPlayTask
        // makes.
        if (delayed <= 0) {
            dispatchLifecycle(position, RESUME_DATA);
        } else {
            if (autoPlayTask == null) {
                autoPlayTask = new DelayedPlayTask();
            }
            autoPlayTask.setPosition(position);
            // Posting at uptime plus the delay is the same as a delayed post of that many
            // milliseconds.
            getHandler().postAtTime(autoPlayTask, SystemClock.uptimeMillis() + delayed);
        }
    }

    public class DelayedPlayTask implements Runnable {
        public int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            // For example, if play was scheduled for 3 but the user is now on 4, nothing happens.
            if (position == currentPosition) {
                dispatchLifecycle(currentPosition, RESUME_DATA);
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only the string "b" from an AppObservable triggers play; any other argument is ignored.
        if ((o instanceof AppObservable) && null != arg
                && arg instanceof String && "b".equals(arg)) {
            // Moves the holder call onto the main thread, whatever thread notified the observer.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dispatchLifecycle(currentPosition, WIFI_CHANGE);
                }
            });
        }
    }

    public final void clearMediaList() {
        //清楚上一个播放列表
        if (mediaList != null) {
            mediaList.clear();
        }
        mediaCount = 0;
        adapter.notifyDataSetChanged();
        currentPosition = 0;
    }
}
