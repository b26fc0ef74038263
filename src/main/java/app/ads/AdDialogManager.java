/*
 * Decides which promotional dialogs and ads appear over the topmost tracked activity and chains
 * them together. A request comes in through scheduleAd, scheduleAdByConfig or postAdDelayed, which
 * wait on a main-looper handler, check VIP status again and then call showDialog. showDialog
 * builds a dialog sequence for type "1" or "2", and dismissing those dialogs leads to
 * showConfigAd, either directly or through showStartAd. showStartAd may first play a preloaded ad
 * whose success is reported by loadAdConfig, after which checkVipStatus refreshes the user and
 * shows the configured insert ad. The only state kept here is the singleton instance and the
 * lazily created handler.
 */
package app.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.android.ugctrill.AppLication;
import com.android.ugctrill.base.BaseTopActivity;
import com.android.ugctrill.bytes.entity.AdConfig;
import com.android.ugctrill.main.entity.ConfigActivity;
import com.umeng.ConfigureSDK;

import ad.callback.ActionCallback;
import ad.manager.AdConfigManager;
import ad.manager.AdDisplayer;
import ad.manager.AdLoader;
import app.api.service.BookApi;
import app.api.callback.AdRequestCallback;
import app.vip.dialog.AdDialog;
import app.vip.dialog.BookDialog;
import app.dialog.superuser.BottomDialog;
import app.dialog.superuser.ConfirmDialog;
import app.dialog.superuser.SuperVideoUserDialog;
import app.manager.ActivityTracker;
import app.manager.ConfigManager;
import app.manager.ObserverManager;
import app.util.DataUtils;

public class AdDialogManager {
    /**
     * Stays null until the first postAdDelayed call, which binds it to the main looper so the
     * delayed runnable and the dialogs it opens run on the UI thread; cancelPendingAd and
     * postAdDelayed both check for null first.
     */
    public Handler handler;

    public static volatile AdDialogManager instance;

    /**
     * Every call takes the class lock, so concurrent first calls still create only one instance.
     */
    public static AdDialogManager getInstance() {
        synchronized (AdDialogManager.class) {
            if (instance == null) {
                instance = new AdDialogManager();
            }
        }
        return instance;
    }

    /**
     * The result can be any tracked activity; showDialog checks it for null and for being a
     * BaseTopActivity before it builds anything.
     */
    public final Context getContext(){
        return ActivityTracker.getInstance().getTopActivity();
    }

    /**
     * Drops every callback and message queued on the handler, including a delayed dialog posted by
     * postAdDelayed, and does nothing before the handler exists.
     */
    public void cancelPendingAd() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(0);
        }
    }

    /**
     * Refreshes user info, and then, whether the request failed or succeeded, hides the bottom
     * navigation and shows the insert ad. Only on success, and only if the refreshed state reports
     * VIP, do observers receive event "a" first.
     */
    public final void checkVipStatus(){
        BookApi.getInstance().refreshUserInfo(new AdRequestCallback(){

            @Override
            public void onError(int code, String message) {
                AppLication.getInstance().hideBottomNav();
                showConfigAd();
            }

            @Override
            public void onSuccess(Object data) {
                if (BookApi.getInstance().isVip()){
                    ObserverManager.getInstance().notifyEvent("a");
                }
                AppLication.getInstance().hideBottomNav();
                showConfigAd();
            }
        });
    }

    /**
     * Shows the insert config with the count from ConfigManager over the current top activity;
     * with no insert config nothing is shown and the chain ends here.
     */
    public final void showConfigAd(){
        AdConfig adConfig = AdConfigManager.getInstance().getInsertConfig();
        if (adConfig != null){
            AdDisplayer.getInstance().showAd(ConfigManager.getInstance().getAdShowCount(),adConfig, ActivityTracker.getInstance().getTopActivity(),"8");
        }
    }

    /**
     * First replaces any ad currently displayed, then builds a non-cancelable dialog chain for
     * adType "1" or "2"; any other type only dismisses the current ad. isShowConfigAd affects only
     * type "1", while every type "2" path ends in showStartAd. The try block covers building and
     * showing, not the listeners that run later.
     */
    public final void showDialog(String adType, boolean isShowConfigAd){
        AdDisplayer.getInstance().dismissAd();
        Context context = getContext();
        // A null context also fails the instanceof test, so dialogs are created only over a
        // BaseTopActivity.
        if(context != null && context instanceof BaseTopActivity){
            try{
                if("1".equals(adType)){ // 书籍
                    // Returning here skips this dialog and every follow-up ad it would have led
                    // to.
                    if (ConfigManager.getInstance().shouldSkipBookDialog()){
                        return;
                    }
                    AdDialog adDialog = AdDialog.create(getContext());
                    adDialog.withCancelable(false);
                    adDialog.withNoAnimation(true);
                    adDialog.withCanceledOnTouchOutside(false);
                    // The action button only dismisses the dialog; onShowNext chains a BookDialog
                    // whose own dismissal also shows the insert ad when isShowConfigAd is true.
                    adDialog.withListener(new AdDialog.AdDialogCallback() {
                        @Override
                        public void onAction(View view, AdDialog extra){
                            extra.dismiss();
                        }

                        @Override
                        public void onShowNext() {
                            BookDialog reminderDialog = BookDialog.create(getContext());
                            reminderDialog.withCancelable(false);
                            reminderDialog.withCanceledOnTouchOutside(false);
                            reminderDialog.withNoAnimation(true);
                            reminderDialog.withListener(new BookDialog.ReminderDialogCallback() {
                                @Override
                                public void onAction(View view, BookDialog extra) {
                                    extra.dismiss();
                                }
                            });
                            reminderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (isShowConfigAd){
                                        showConfigAd();
                                    }
                                }
                            });
                            reminderDialog.show();
                        }
                    });
                    adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // When the book activity config carries a non-empty big image, no
                            // insert ad follows this dialog; a null config or an empty image falls
                            // through to the isShowConfigAd check.
                            ConfigActivity configActivity = DataUtils.getInstance().getConfig().getBook_activity_config2();
                            if (configActivity != null && !TextUtils.isEmpty(configActivity.getBig_img())){
                                return;
                            }
                            if (isShowConfigAd){
                                showConfigAd();
                            }
                        }
                    });
                    adDialog.show();
                }else if("2".equals(adType)){ // 视频
                    if (ConfigManager.getInstance().shouldSkipVideoDialog()){
                       return;
                    }
                    // These users get a single dialog instead of the BottomDialog and
                    // ConfirmDialog pair, and its dismissal always goes to showStartAd.
                    if (ConfigManager.getInstance().isSuperVideoUser()){
                        SuperVideoUserDialog superVideoUserDialog = SuperVideoUserDialog.create(getContext());
                        superVideoUserDialog.withCancelable(false);
                        superVideoUserDialog.withNoAnimation(true);
                        superVideoUserDialog.withCanceledOnTouchOutside(false);
                        superVideoUserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                showStartAd();
                            }
                        });
                        superVideoUserDialog.withListener(new SuperVideoUserDialog.ActionListener() {
                            @Override
                            public void onAction(View view, SuperVideoUserDialog extra) {
                                extra.dismiss();
                            }
                        });
                        superVideoUserDialog.show();
                        // Without this return the BottomDialog below would open as well.
                        return;
                    }
                    BottomDialog bottomDialog= BottomDialog.create(getContext());
                    bottomDialog.withCancelable(false);
                    bottomDialog.withNoAnimation(true);
                    bottomDialog.withCanceledOnTouchOutside(false);
                    // As on the book path, the action only dismisses; onShowNext chains a
                    // ConfirmDialog whose dismissal calls showStartAd.
                    bottomDialog.withListener(new BottomDialog.ChoiceDialogCallback() {

                        @Override
                        public void onAction(View view, BottomDialog extra) {
                            extra.dismiss();
                        }

                        @Override
                        public void onShowNext() {
                            ConfirmDialog confirmDialog = ConfirmDialog.create(getContext());
                            confirmDialog.withCancelable(false);
                            confirmDialog.withCanceledOnTouchOutside(false);
                            confirmDialog.withNoAnimation(true);
                            confirmDialog.withListener(new ConfirmDialog.ConfirmDialogCallback() {
                                @Override
                                public void onAction(View view, ConfirmDialog extra) {
                                    extra.dismiss();
                                }
                            });
                            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    showStartAd();
                                }
                            });

                            confirmDialog.show();
                        }
                    });
                    bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Same suppression rule as the book path, read from the video activity
                            // config; otherwise showStartAd runs with no flag check.
                            ConfigActivity configActivity = DataUtils.getInstance().getConfig().getVideo_activity_config2();
                            if (configActivity != null && !TextUtils.isEmpty(configActivity.getBig_img())){
                                return;
                            }
                            showStartAd();
                        }
                    });
                    bottomDialog.show();
                }
            }catch (Throwable ignore){
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Each call first clears the handler queue, even when it then returns early for a VIP user, so
     * only the most recent request can still fire. Type "1" is dropped at once for a book VIP and
     * type "2" for a VIP, while any other type passes with no check.
     */
    public void postAdDelayed(long delayMillis, String adType){
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(0);
        }

        if("1".equals(adType)){//书籍
            if (BookApi.getInstance().isBookVip()){
                return;
            }
        }else if("2".equals(adType)){//视频
            if (BookApi.getInstance().isVip()){
                return;
            }
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Example: postAdDelayed(5000, "2") opens the video dialog chain five seconds later unless
        // the user has become VIP in the meantime. For a type other than "1" or "2" the runnable
        // checks book VIP, and showDialog then only dismisses the current ad.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // VIP of the dialog's kind is checked again when the delay ends, since the state
                // may have changed while waiting.
                if (!("2".equals(adType) ? BookApi.getInstance().isVip() : BookApi.getInstance().isBookVip())){
                    showDialog(adType, true);
                }
            }
        }, delayMillis);
    }

    /**
     * Shorthand that always schedules the type "1" dialog chain, since 1+"" is "1".
     */
    public void scheduleAd(String times){
        scheduleAdByConfig(times,1+"");
    }
    // 暂停一段时间再显示弹窗
    public void scheduleAdByConfig(String times, String type) {
        // times is a delay in seconds given as text, and empty or null means no delay. For example
        // "3", parsed to 3, becomes 3000 ms. If parsing throws, the error is printed, nothing is
        // scheduled, and whatever was already pending stays queued.
        if (TextUtils.isEmpty(times)){
            times = "0";
        }
        try{
            long delay = DataUtils.getInstance().parseInt(times) * 1000;
            postAdDelayed(delay,type);
        }catch (Throwable ignore){
            ignore.printStackTrace();
        }
    }

    // 满足条件时先展示复活激励广告，否则直接展示配置广告
    public final void showStartAd(){
        // The preloaded ad is shown only when this DataUtils flag is true and the user is not VIP.
        // In every other case the bottom navigation is hidden and the insert ad is shown at once.
        // A null preload config ends the chain with nothing shown.
        if (DataUtils.getInstance().isVipRewardVideoDisabled() && !BookApi.getInstance().isVip()) {
            AdConfig adConfig = AdConfigManager.getInstance().getPreloadConfig();
            if (adConfig != null){
                AdLoader.getInstance().showAd(adConfig,"复活","1","2",new ActionCallback(){

                    @Override
                    public void onResult(boolean success) {
                        // A successful result reports the reward and continues through
                        // checkVipStatus to the insert ad. A failed result runs ConfigureSDK when
                        // it is available and shows no insert ad.
                        if (success){
                            loadAdConfig(adConfig);
                        }else {
                            if (ConfigureSDK.getInstance().isAvailable()){
                                ConfigureSDK.getInstance().run();
                            }
                        }
                    }
                });
            }
        }else{
            AppLication.getInstance().hideBottomNav();
            showConfigAd();
        }
    }

    /**
     * Reports the reward with the ad's type and code, then calls checkVipStatus on both error and
     * success, so the chain reaches the insert ad either way. adConfig must be non-null because
     * its getters are called directly.
     */
    public final void loadAdConfig(AdConfig adConfig){
        BookApi.getInstance().reportAdReward(null,"1", "1",adConfig.getAd_type(),adConfig.getAd_code(),new AdRequestCallback(){

            @Override
            public void onError(int code, String message) {
                checkVipStatus();
            }

            @Override
            public void onSuccess(Object data) {
                checkVipStatus();
            }
        });
    }

}
