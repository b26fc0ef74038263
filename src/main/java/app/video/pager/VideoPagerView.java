/*
 * Builds one page of a video pager: it inflates the layout, wires the buttons, binds title,
 * avatar, nickname and like state, and plays the item's URL. Playback goes through startPlayback,
 * which needs an active page. If the item has no URL yet, it calls fetchMediaInfo, whose success
 * stores the URL and calls startPlayback again; some error codes instead open an ad dialog or a
 * reward ad. An earned reward leads to requestAd, which reports and then resumes playback. The
 * active flag, switched by pause, resume, stop, restart and release, gates most late callbacks.
 */
package app.video.pager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.hms.entity.HMSMedia;
import com.android.ugctrill.hms.ui.activity.HMSPlayerAvtivity;
import com.android.ugctrill.player.controller.CPlsyerController;
import com.android.ugctrill.player.view.CVideoView;
import com.android.ugctrill.user.entity.HMSMediaByInfo;
import com.android.ugctrill.user.ui.CenterAnchorActivity;
import com.lshd.juliang.klzq.R;

import ad.callback.ActionCallback;
import app.base.core.ad.dialog.reward.AdDialog;
import ad.manager.AdConfigManager;
import ad.manager.AdLoader;
import lib.app.core.common.ActivityNavigator;
import app.manager.ConfigManager;
import app.dialog.superuser.LoadingDialog;
import app.api.service.BookApi;
import app.api.callback.AdRequestCallback;
import app.base.core.player.listener.PlayerListener;
import app.util.DataUtils;
import app.util.ImageLoader2;
import app.util.ToastUtils;

public class VideoPagerView {
    public final View rootView;
    public final CVideoView videoView;
    /**
     * The same object is changed in place: its URL by fetchMediaInfo and release, and its up flag
     * by likeVideo. Most methods return early when it is null.
     */
    public final HMSMedia media;

    /**
     * release sets this to null. After that, getContext returns null and isActivityFinished
     * returns true, which stops playback, loading dialogs and error handling.
     */
    public Activity activity;
    /**
     * Created lazily by getHandler. release removes its pending callbacks and drops it, so a later
     * call builds a new one.
     */
    public Handler handler;
    /**
     * hideLoading drops the dialog, so the next showLoading builds a new one.
     */
    public LoadingDialog loadingDialog;

    /**
     * Starts false, so startPlayback and playVideo do nothing until resume or restart sets it.
     */
    public boolean active;

    public VideoPagerView(HMSPlayerAvtivity activity, HMSMedia media, int index, String pager_type) {
        this.activity = activity;
        this.media = media;
        // Inflated with a null parent, so this constructor does not attach the view anywhere.
        rootView = LayoutInflater.from(activity).inflate(R.layout.o_pager_video_player_layout, null);
        // 视频区域点击事件监听
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all four views and branches on the clicked view's id.
                switch (v.getId()) {
                    case R.id.btn_commend:
                        AdConfig adConfigComm = AdConfigManager.getInstance().getPreloadConfig();
                        // The ad result is ignored for this button.
                        AdLoader.getInstance().showAd(adConfigComm, "活跃", "27", "0", new ActionCallback() {
                            @Override
                            public void onResult(boolean rewarded) {

                            }
                        });
                        break;
                    case R.id.btn_wechat:
                        AdConfig adConfig = AdConfigManager.getInstance().getPreloadConfig();
                        AdLoader.getInstance().showAd(adConfig, "活跃", "31", "0", new ActionCallback() {
                            @Override
                            public void onResult(boolean rewarded) {
                                // The report is sent whether or not the reward was earned, because
                                // rewarded is not checked here.
                                BookApi.getInstance().reportAd(null, "31", adConfig.getAd_source(), adConfig.getAd_type(), adConfig.getAd_code(), new AdRequestCallback() {
                                    @Override
                                    public void onError(int code, String msg) {
                                    }

                                    @Override
                                    public void onSuccess(Object o) {
                                    }
                                });
                            }
                        });
                        break;
                    case R.id.view_iv_collect:
                        likeVideo();
                        break;
                    case R.id.view_ic_avatar:
                        // Passes the item's user id as the extra for the author page.
                        ActivityNavigator.startActivity(CenterAnchorActivity.class.getCanonicalName(), "to_usreid", media.getUserid());
                        break;
                    default:
                        break;
                }
            }
        };
        findView(R.id.btn_commend).setOnClickListener(listener);
        findView(R.id.btn_wechat).setOnClickListener(listener);
        findView(R.id.view_iv_collect).setOnClickListener(listener);
        findView(R.id.view_ic_avatar).setOnClickListener(listener);
        ((TextView) findView(R.id.view_tv_commend_num)).setText(DataUtils.getInstance().formatCount(DataUtils.getInstance().randomInt(10000, 50000),true));
        videoView = (CVideoView) findView(R.id.vidoe_player);
        CPlsyerController controller = new CPlsyerController(getContext());
        videoView.setController(controller, true);
        videoView.setLoop(true);
        // Tapping the video area toggles between play and pause.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null)
                    videoView.togglePlay();
            }
        });
        // The player's play request goes through startPlayback, so the same active and URL checks
        // apply and a missing URL starts a fetch.
        videoView.setVideoPlayerListener(new PlayerListener() {
            @Override
            public void onPlayRequest() {
                startPlayback();
            }
        });
        bindMedia(media);

        // 视频封面图
        ImageView cover = videoView.getVideoCover();
        if (null != cover && media != null){
            ImageLoader2.getInstance().load(cover, media.getCover_url());
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * 查看内容请求广告
     *
     * @param adConfig 广告配置信息
     */
    public final void requestAd(AdConfig adConfig, String action_type) {
        // The toast appears at once. The loading dialog and the report wait 1200 ms on the main
        // thread, and release cancels that pending runnable.
        ToastUtils.show("查询中,请稍后...");
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoading("查询中,请稍后...");
                // Both outcomes set the refresh flag, hide loading and call startPlayback.
                // Playback therefore resumes, or a fetch starts if the URL is missing, whatever
                // the server answers.
                BookApi.getInstance().reportAd(media.getId(), "2", "1", action_type, adConfig.getAd_code(), new AdRequestCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        ConfigManager.getInstance().setNeedRefresh(true);
                        hideLoading();
                        startPlayback();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        ConfigManager.getInstance().setNeedRefresh(true);
                        hideLoading();
                        startPlayback();
                    }
                });
            }
        }, 1200);
    }

    /**
     * 点赞操作
     */
    public void likeVideo() {
        // An item whose up value is "1" sends no request, so repeated taps do not like it twice.
        if (media == null) return;
        if ("1".equals(media.getUp())) {
            return;
        }
        BookApi.getInstance().likeMedia(media, new AdRequestCallback() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(Object o) {
                // Only the local up flag changes to "1". The count shown is the item's existing
                // up_num, which this code does not increase.
                if (media != null) {
                    media.setUp("1");
                    updateLikeState("1", media.getUp_num());
                }
            }
        });
    }

    /**
     * The filled icon is shown only when up equals "1"; any other value, including null, gets the
     * empty icon.
     */
    public final void updateLikeState(String up, String up_num) {
        ((ImageView) findView(R.id.view_iv_collect)).setImageResource("1".equals(up) ? R.drawable.ic_smuep_video_collect_noh_true : R.drawable.ic_vmk_video_collect_izyico_false);
        ((TextView) findView(R.id.view_tv_collect_num)).setText(DataUtils.getInstance().formatCount(up_num, true));
    }

    public final void bindLikeInfo(HMSMediaByInfo mediaByInfo) {
        // A null info leaves the current like state as it is.
        if (mediaByInfo != null) {
            updateLikeState(mediaByInfo.getUp(), mediaByInfo.getUp_num());
        }
    }

    /**
     * 获取视频播放信息
     *
     * @param item 视频信息
     */
    public final void fetchMediaInfo(HMSMedia item) {
        // Every callback path below hides this dialog first.
        showLoading("获取文件信息中...");
        BookApi.getInstance().getMediaInfo(item.getId(), new AdRequestCallback() {
            @Override
            public void onError(int code, String msg) {
                hideLoading();
                // The player is marked as failed before the finished and active checks, so its
                // state updates even on an inactive page.
                if (null != videoView) videoView.onPlayError();
                if (isActivityFinished()) return;
                if (!isActive()) return;
                // For example, code 4000 on an active page opens the ad dialog with the server
                // message, 4100 starts a reward ad directly through grantEnergy, and 3008 or any
                // other code only shows the message.
                if (3008 == code) {
                    if (!isActive()) return;
                    ToastUtils.show(msg);
                } else if (4000 == code) {
                    if (!isActive()) return;
                    showAdDialog(AdConfigManager.getInstance().getPreloadConfig(), msg);
                } else if (4100 == code) {
                    if (!isActive()) return;
                    grantEnergy(AdConfigManager.getInstance().getPreloadConfig(), msg);
                } else {
                    ToastUtils.show(msg);
                }
            }

            @Override
            public void onAdError(int code, String msg, AdConfig config) {
                hideLoading();
                if (null != videoView) videoView.onPlayError();
                if (isActivityFinished()) return;
                if (!isActive()) return;
                if (3008 == code) {
                    if (!isActive()) return;
                    ToastUtils.show(msg);
                } else if (4000 == code) {
                    if (!isActive()) return;
                    showAdDialog(AdConfigManager.getInstance().getPreloadConfig(), msg);
                } else if (4100 == code) {
                    if (!isActive()) return;
                    grantEnergy(AdConfigManager.getInstance().getPreloadConfig(), msg);
                } else {
                    ToastUtils.show(msg);
                }
            }

            @Override
            public void onSuccess(Object o) {
                hideLoading();
                if (isActivityFinished()) return;
                // Any other result type only hides the dialog.
                if (o != null && o instanceof HMSMediaByInfo) {
                    HMSMediaByInfo info = (HMSMediaByInfo) o;
                    if (item == null) {
                        return;
                    }
                    if (!isActive()) return;
                    // The URL is stored on the item, so later startPlayback or playVideo calls
                    // play without a new fetch until release clears it.
                    item.setUrl(info.getUrl());
                    bindLikeInfo(info);
                    // An empty URL from the server marks a play error instead of fetching again,
                    // so startPlayback and fetchMediaInfo cannot loop.
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        startPlayback();
                    } else {
                        if (null != videoView) videoView.onPlayError();
                    }
                }
            }
        });
    }

    /**
     * Requires, in order, an item, a context (the page is not released) and an active page. A
     * missing URL leads to a fetch whose success calls back into this method.
     */
    public final void startPlayback() {
        if (media == null) return;

        if (getContext() == null) return;

        if (!isActive()) return;
        if (TextUtils.isEmpty(media.getUrl())) {
            fetchMediaInfo(media);
            return;
        }
        playVideo();
    }

    /**
     * Checks everything again because play reaches this method without checking the active flag.
     */
    public void playVideo() {
        if (!isActive() || videoView == null || media == null || TextUtils.isEmpty(media.getUrl())) {
            return;
        }
        videoView.play(media.getUrl());//url 播放地址
    }

    public View findView(int id) {
        return getRootView().findViewById(id);
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    public Handler getHandler() {
        if (null == handler) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public View getRootView() {
        return rootView;
    }


    public boolean isActivityFinished() {
        return activity == null ? true : activity.isFinishing();
    }


    //更新视频信息
    public void bindMedia(HMSMedia media) {
        if (media == null) return;
        TextView tv_desp = (TextView) findView(R.id.view_tv_desp);
        TextView tv_nickname = (TextView) findView(R.id.user_tv_nickname);
        ImageView iv_avatar = (ImageView) findView(R.id.view_ic_avatar);
        // Each view is rewritten only when isEqualNonEmpty does not report the current and new
        // values as equal, which avoids redundant updates.
        if (!DataUtils.getInstance().isEqualNonEmpty(tv_desp.getText().toString(), media.getTitle())) {
            tv_desp.setText(media.getTitle());
            // An empty title hides the description view.
            tv_desp.setVisibility(TextUtils.isEmpty(media.getTitle()) ? View.GONE : View.VISIBLE);
        }
        // The description view's tag holds the last avatar URL loaded, so the avatar is reloaded
        // only when that URL changes.
        if (!DataUtils.getInstance().isEqualNonEmpty((String) tv_desp.getTag(), media.getAvatar())) {
            tv_desp.setTag(media.getAvatar());
            ImageLoader2.getInstance().loadAvatar(iv_avatar, media.getAvatar());
        }
        if (!DataUtils.getInstance().isEqualNonEmpty(tv_nickname.getText().toString(), media.getNickname())) {
            // The nickname is URL-decoded before it is displayed.
            tv_nickname.setText(DataUtils.getInstance().urlDecode(media.getNickname()));
        }
        updateLikeState(media.getUp(), media.getUp_num());
        DataUtils.getInstance().isPositiveNumber(media.getNum());
    }

    //显示加载
    public void showLoading(String message) {
        // Shows nothing once the activity is finishing or released.
        if (isActivityFinished()) return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    //隐藏加载
    public void hideLoading() {
        // Also runs while the activity finishes, so its window leaks no dialog. Dismiss errors are
        // only logged so that hiding never throws.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示广告弹窗
     *
     * @param message
     */
    public void showAdDialog(AdConfig adConfig, String message) {
        // Falls back to the preloaded config, and shows no dialog if neither exists.
        if (adConfig == null) adConfig = AdConfigManager.getInstance().getPreloadConfig();
        if (adConfig == null) return;
        AdDialog adDialog = AdDialog.create(getContext());
        adDialog.setMessage(message);
        // On confirm, RewardTask shows the reward ad and RewardCallback calls requestAd. This is
        // the same chain as grantEnergy, but it waits for the user.
        adDialog.setListener(new RewardTask(this, adConfig));
        adDialog.show();
    }

    /**
     * 赠送体力
     */
    public void grantEnergy(AdConfig config, String message) {
        if (config == null) config = AdConfigManager.getInstance().getPreloadConfig();
        if (config == null) return;
        // Copied into a final local so the anonymous callback can capture it.
        final AdConfig adConfig = config;
        if (media != null)
            AdLoader.getInstance().showAd(adConfig, "获得体力", "2", "3", new ActionCallback() {
                @Override
                public void onResult(boolean rewarded) {
                    // Only an earned reward leads to the report; requestAd then resumes
                    // playback.
                    if (rewarded) {
                        if (media != null)
                            requestAd(adConfig, "4");
                    }
                }
            });
    }

    public boolean canPlay() {
        return true;
    }

    public void release() {
        // Deactivates first, so callbacks that arrive during teardown return at their active
        // checks.
        setActive(false);
        if (handler != null) {
            // Clears pending runnables, including a delayed requestAd report.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (videoView != null) {
            videoView.release();
        }
        // Clearing the URL forces a fresh fetch the next time the page plays.
        if (media != null) media.setUrl(null);

        hideLoading();
        activity = null;
    }


    public void onDetach() {

    }

    /**
     * Unlike startPlayback, this does not check the active flag before fetching. playVideo and the
     * fetch's success path still do, so an inactive page does not start playing.
     */
    public void play() {
        if (media == null) return;

        if (getContext() == null) return;

        ToastUtils.show("请稍等中...");
        if (TextUtils.isEmpty(media.getUrl())) {
            fetchMediaInfo(media);
            return;
        }
        playVideo();
    }

    public void pause() {
        // Deactivates before pausing, so a fetch that finishes later does not restart playback.
        setActive(false);
        if (videoView != null) videoView.pause();
    }

    public void resume() {
        setActive(true);
        if (videoView != null) videoView.resume();
    }


    public void restart() {
        setActive(true);
        if (videoView != null && media != null) {
            if (!TextUtils.isEmpty(media.getUrl()))
                BookApi.getInstance().getMediaInfo(media.getId(), null);
            startPlayback();
        }
    }


    public void stop() {
        // Deactivates before stopping, for the same reason as pause.
        setActive(false);
        if (videoView != null) videoView.stop();
    }
}
