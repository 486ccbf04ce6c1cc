/*
 * Stand-in for the Mintegral SDK's rewarded video (the real SDK isn't rebuilt). On the main looper: a load
 * answers success and video loaded for a non-empty unit id, a failure for an empty one; a show of a loaded
 * video answers shown, then closed after a complete view with its reward (or, with watchedToEnd false, closed
 * before its end).
 */
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MTGRewardVideoHandler {
    /** Whether the user watches a shown video to its end; a test sets it false to close one early. */
    public static boolean watchedToEnd = true;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(unitId)) {
                listener.onVideoLoadFail("request parameter is null");
                return;
            }
            listener.onLoadSuccess(unitId);
            ready = true;
            listener.onVideoLoadSuccess(unitId);
        });
    }

    public void show(String rewardId, String userId) {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            listener.onAdShow();
            listener.onAdClose(watchedToEnd, "coins", 1f);
        });
    }
}
