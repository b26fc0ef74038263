// Stand-in for the Tencent GDT ad SDK RewardVideoAD (not served by any registry).
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A blank reward video. Loading answers onError for an empty position id, else load and cached;
 * showing a loaded ad reports show, expose, video complete, reward (with a transaction id) and
 * close, once.
 */
public class RewardVideoAD {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(AdError.EMPTY_POS_ID, "empty position id"));
                    return;
                }
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the real SDK, which plays the video and waits for the viewer, this fires
                // the whole sequence at once and never calls onADClick.
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                Map<String, Object> map = new HashMap<>();
                map.put("transId", UUID.randomUUID().toString());
                listener.onReward(map);
                listener.onADClose();
            }
        });
    }
}
