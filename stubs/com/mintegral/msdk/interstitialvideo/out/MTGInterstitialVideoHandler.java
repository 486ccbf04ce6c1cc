/*
 * Stand-in for the Mintegral SDK's interstitial video (the real SDK isn't rebuilt). On the main looper: a
 * load answers success and video loaded for a non-empty unit id, a failure for an empty one; a show answers
 * shown, then closed after a complete view, or a show failure when nothing is loaded.
 */
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MTGInterstitialVideoHandler {
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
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

    public void show() {
        final boolean wasReady = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (!wasReady) {
                listener.onShowFail("no ads available can show");
                return;
            }
            listener.onAdShow();
            // This is always a complete view here, while the real SDK reports whether the video
            // played to the end.
            listener.onAdClose(true);
        });
    }
}
