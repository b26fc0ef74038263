package com.android.ugctrill.player.model;

/**
 * Ordinals follow declaration order, so reordering changes ordinal() values.
 */
public enum JKSyState {
    MUSIC_PLAYER_PREPARE,//开始播放
    MUSIC_PLAYER_BUFFER,//缓冲中
    MUSIC_PLAYER_START,//首次开始播放
    MUSIC_PLAYER_PAUSE,//暂停播放
    MUSIC_PLAYER_PLAY,//恢复或播放
    MUSIC_PLAYER_STOP,//停止播放
    MUSIC_PLAYER_COMPLETION,//播放完成,请重新播放
    MUSIC_PLAYER_MOBILE,
    MUSIC_PLAYER_ERROR//播放异常
}
