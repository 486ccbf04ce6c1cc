/*
 * Stand-in for AppLovin MAX's rewarded ad (the real SDK isn't rebuilt). On the main
 * looper: a load answers loaded for a non-empty ad unit id, a failure for an empty one; a show of a ready
 * ad answers displayed, video started, video completed, rewarded, then hidden, or, with displayFails set
 * by a run, display failed (once).
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    /**
     * A hook of this stub only; AppLovin's rewarded ad has no such field.
     */
    public static boolean displayFails;
    private final String adUnitId;
    private final MaxAd ad;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
        ad = () -> adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, -1);
            } else {
                ready = true;
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        final boolean fails = displayFails;
        displayFails = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fails) {
                listener.onAdDisplayFailed(ad, -23);
                return;
            }
            listener.onAdDisplayed(ad);
            listener.onRewardedVideoStarted(ad);
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, MaxReward.createDefault());
            listener.onAdHidden(ad);
        });
    }
}
