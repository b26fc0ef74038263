/*
 * Drives one android.media.MediaPlayer per video and keeps a JKSyState that decides what each call
 * may do. play or playAsset builds a fresh player through newPlayer in PREPARE, and onPrepared
 * starts it. pause, resume, togglePlay, stop and release move between the other states, and each
 * change is also shown on the controller. The TextureView's surface comes and goes on its own
 * schedule, so it is kept in surface and attached whenever both a player and a surface exist.
 * progressTask runs on this view's queue while playing and is cancelled whenever the player is
 * released or completes.
 */
package com.android.ugctrill.player.base;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.ugctrill.player.model.JKSyState;
import com.lshd.juliang.klzq.R;

import app.base.core.player.listener.PlayerListener;

/**
 * A video view over android.media.MediaPlayer. It inflates the subclass's layout (which holds
 * video_texture, video_cover and video_controller), tracks its JKSyState and shows each state
 * on the controller C.
 */
public abstract class CBasePlayer<C extends CBaseController> extends FrameLayout
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Set by setController; every call into it is guarded, so the player also works with no
     * controller.
     */
    public C controller;
    public MediaPlayer mediaPlayer;
    public JKSyState state = JKSyState.MUSIC_PLAYER_STOP;
    public String url;
    /**
     * loop and mute are copied onto each new player in newPlayer, so they carry over to the next
     * video.
     */
    public boolean loop;
    public boolean mute;
    /**
     * True only between onPrepared and the next releasePlayer; pause and resume check it before
     * touching the player.
     */
    public boolean prepared;
    public int bufferPercent;
    public PlayerListener playerListener;
    public ImageView coverView;
    public FrameLayout controllerLayout;
    /**
     * The surface made from the TextureView, or null while there is none; newPlayer attaches it to
     * each new player.
     */
    public Surface surface;

    /** Sends the position to the controller twice a second while playing. */
    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && controller != null) {
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    // bufferPercent is scaled by 10: a 60000 ms video at 15000 ms with 45%
                    // buffered sends updateProgress(60000, 15000, 450).
                    controller.updateProgress(duration, mediaPlayer.getCurrentPosition(), bufferPercent * 10);
                }
            }
            // Reposts itself every 500 ms only while isPlaying holds, so a pause, completion or
            // error ends the loop on its next run.
            if (isPlaying()) {
                postDelayed(this, 500);
            }
        }
    };

    public CBasePlayer(@NonNull Context context) {
        this(context, null);
    }

    public CBasePlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CBasePlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutID is called from this constructor, before any subclass field is set, so it
        // must not read subclass state.
        inflate(context, getLayoutID(), this);
        coverView = findViewById(R.id.video_cover);
        controllerLayout = findViewById(R.id.video_controller);
        TextureView textureView = findViewById(R.id.video_texture);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // A surface that arrives after play was called is attached to the player already
                // running, so the picture appears once the view is laid out.
                surface = new Surface(texture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // The surface is detached before it is released; returning true lets the
                // TextureView free the SurfaceTexture itself.
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    /**
     * The layout inflated into this view.
     */
    public abstract int getLayoutID();

    /**
     * Sets the controller; with attach it is also placed over the video. Its start button toggles
     * playback.
     */
    public void setController(C controller, boolean attach) {
        this.controller = controller;
        controller.setOnStartListener(new CBaseController.OnStartListener() {
            @Override
            public void onPlayAction() {
                togglePlay();
            }
        });
        if (attach) {
            controllerLayout.removeAllViews();
            controllerLayout.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setVideoPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loop);
        }
    }

    public ImageView getVideoCover() {
        return coverView;
    }

    public JKSyState getState() {
        return state;
    }

    /**
     * BUFFER counts as playing, so a stall does not make togglePlay or progressTask treat the
     * video as stopped.
     */
    public boolean isPlaying() {
        return state == JKSyState.MUSIC_PLAYER_START || state == JKSyState.MUSIC_PLAYER_PLAY
                || state == JKSyState.MUSIC_PLAYER_BUFFER;
    }

    /**
     * Starts url from the beginning on a new MediaPlayer.
     */
    public void play(String url) {
        this.url = url;
        // An empty or null url still replaces the stored url, but the current player is kept, and
        // only the controller is told the path is invalid.
        if (TextUtils.isEmpty(url)) {
            if (controller != null) controller.showPathInvalid();
            return;
        }
        MediaPlayer player = newPlayer();
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // A bad address makes setDataSource throw; it then takes the same onError path as a
            // player error.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Starts the file name of the app's assets.
     */
    public void playAsset(String name) {
        MediaPlayer player = newPlayer();
        try {
            // url is left unchanged here, so togglePlay after an error asks the listener or
            // replays the last url, not this asset.
            AssetFileDescriptor fd = getContext().getAssets().openFd(name);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.prepareAsync();
        } catch (Exception e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Mutes or unmutes the sound, now and for later videos.
     */
    public void setVolumeMuteMode(boolean mute) {
        this.mute = mute;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    /**
     * Replaces the player with a new one in the preparing state.
     */
    public MediaPlayer newPlayer() {
        // Releasing first keeps at most one MediaPlayer per view and also clears prepared,
        // bufferPercent and the progress task.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setLooping(loop);
        setVolumeMuteMode(mute);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        // Every new player starts in PREPARE; a pause before onPrepared turns this into PAUSE, and
        // onPrepared then leaves the video paused.
        state = JKSyState.MUSIC_PLAYER_PREPARE;
        if (controller != null) {
            controller.onPrepare();
            controller.startBuffer();
        }
        return mediaPlayer;
    }

    /**
     * Pauses or resumes; replays after completion. With nothing loaded the listener is asked to
     * start playback (or the last url is played again).
     */
    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else if (state == JKSyState.MUSIC_PLAYER_PAUSE) {
            resume();
        } else if (state == JKSyState.MUSIC_PLAYER_COMPLETION && mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            startPlayer();
            if (controller != null) controller.repeatPlay();
        } else if (state != JKSyState.MUSIC_PLAYER_PREPARE) {
            if (playerListener != null) {
                playerListener.onPlayRequest();
            } else {
                play(url);
            }
        }
    }

    public void pause() {
        // A pause during PREPARE only marks the state, since the player cannot be paused yet.
        if (isPlaying() || state == JKSyState.MUSIC_PLAYER_PREPARE) {
            // prepared is true only while a player exists, so this check also keeps mediaPlayer
            // from being null here.
            if (prepared && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            state = JKSyState.MUSIC_PLAYER_PAUSE;
            if (controller != null) controller.showPause();
        }
    }

    /**
     * Continues a paused video; one paused while preparing starts once it is prepared.
     */
    public void resume() {
        if (state != JKSyState.MUSIC_PLAYER_PAUSE) {
            return;
        }
        if (prepared) {
            startPlayer();
            if (controller != null) controller.showPlay();
        } else {
            // A video paused before it was prepared goes back to PREPARE, so the pending
            // onPrepared starts it.
            state = JKSyState.MUSIC_PLAYER_PREPARE;
            if (controller != null) controller.startBuffer();
        }
    }

    public void stop() {
        releasePlayer();
        state = JKSyState.MUSIC_PLAYER_STOP;
        if (coverView != null) coverView.setVisibility(VISIBLE);
        if (controller != null) controller.reset();
    }

    public void release() {
        releasePlayer();
        state = JKSyState.MUSIC_PLAYER_STOP;
        // Unlike stop, release leaves the cover as it is and asks the controller to free itself.
        if (controller != null) controller.release();
    }

    /**
     * Called by the owner when the address could not be fetched.
     */
    public void onPlayError() {
        // Leaves the view in the same ERROR state as a player error, so a later togglePlay asks
        // the listener or replays url.
        releasePlayer();
        state = JKSyState.MUSIC_PLAYER_ERROR;
        if (controller != null) controller.showError(MediaPlayer.MEDIA_ERROR_UNKNOWN, "no address");
    }

    /**
     * Needs a prepared player; the task is removed before it is posted, so at most one copy is
     * ever queued.
     */
    public void startPlayer() {
        mediaPlayer.start();
        state = JKSyState.MUSIC_PLAYER_PLAY;
        removeCallbacks(progressTask);
        post(progressTask);
    }

    /**
     * state is left as it is; each caller sets the state it needs afterwards.
     */
    public void releasePlayer() {
        removeCallbacks(progressTask);
        prepared = false;
        bufferPercent = 0;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A pause that came while preparing keeps the video paused.
        if (state != JKSyState.MUSIC_PLAYER_PREPARE) {
            return;
        }
        startPlayer();
        // START marks only the first start after preparing and replaces the PLAY that startPlayer
        // has just set.
        state = JKSyState.MUSIC_PLAYER_START;
        if (coverView != null) coverView.setVisibility(GONE);
        if (controller != null) controller.showPlay();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // A buffering start counts only while playing and an end only after a start, so a stall
        // during PREPARE or PAUSE leaves the state alone.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && isPlaying()) {
            state = JKSyState.MUSIC_PLAYER_BUFFER;
            if (controller != null) controller.showBuffer();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && state == JKSyState.MUSIC_PLAYER_BUFFER) {
            state = JKSyState.MUSIC_PLAYER_PLAY;
            if (controller != null) controller.hideLoading();
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
        if (controller != null) controller.onBuffer(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // COMPLETION keeps the player and its prepared flag, which togglePlay uses to replay from
        // 0; with loop set, MediaPlayer repeats without calling this.
        removeCallbacks(progressTask);
        state = JKSyState.MUSIC_PLAYER_COMPLETION;
        if (controller != null) controller.reset();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        state = JKSyState.MUSIC_PLAYER_ERROR;
        if (controller != null) controller.showError(what, "error " + what + "/" + extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
