/*
 * Declares the abstract overlay contract that a video view drives to reflect playback: subclasses
 * must implement each state display (buffering, playing, paused, mobile-network tip, error,
 * invalid path, reset, release), while title, prepare, buffer-percent and progress hooks default
 * to doing nothing. A single OnStartListener, stored in a public field, carries the user's play
 * request back out to whoever owns the controller.
 */
package com.android.ugctrill.player.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class CBaseController extends FrameLayout {

    /**
     * 更改标题
     */
    public void setTitle(String title) {
    }

    /**
     * Holds at most one listener, and a later call to setOnStartListener replaces it; subclasses
     * read it directly and must check it for null before calling it.
     */
    public OnStartListener listener;

    public void setOnStartListener(OnStartListener listener) {
        this.listener = listener;
    }

    /**
     * The one- and two-argument constructors both chain to the three-argument one, so any setup
     * added there runs for code-built and XML-inflated controllers alike.
     */
    public CBaseController(@NonNull Context context) {
        this(context, null);
    }

    public CBaseController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CBaseController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 准备
     */
    public void onPrepare() {
    }

    /**
     * 显示加载视图
     */
    public abstract void startBuffer();

    /**
     * 视频播放
     */
    public abstract void showPlay();

    /**
     * 视频重播
     */
    public abstract void repeatPlay();

    /**
     * 视频暂停
     */
    public abstract void showPause();


    /**
     * 视频缓冲
     */
    public void onBuffer(int percent) {
    }

    /**
     * 显示缓冲视图
     */
    public abstract void showBuffer();

    /**
     * 隐藏Loading
     */
    public abstract void hideLoading();


    /**
     * 网络不下提示
     */
    public abstract void showMobileTips();

    /**
     * 恢复状态
     */
    public abstract void reset();

    /**
     * 释放播放器
     */
    public abstract void release();

    /**
     * 显示错误
     */
    public abstract void showError(int errorCode, String errorMessage);


    /**
     * 显示地址错误
     */
    public abstract void showPathInvalid();

    /**
     * 更新播放进度
     */
    public void updateProgress(long totalMs, long playedMs, int bufferMs) {
    }

    /**
     * Called when the user asks to start or restart playback; the controller only reports the tap
     * and leaves the actual playback to the listener.
     */
    public interface OnStartListener {
        void onPlayAction();
    }
}
