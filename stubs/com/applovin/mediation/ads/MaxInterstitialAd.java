/*
 * Stand-in for AppLovin MAX's interstitial (the real SDK isn't rebuilt). On the main looper: a load answers
 * loaded for a non-empty ad unit id, a failure for an empty one; a show of a ready ad answers displayed,
 * then hidden, or, with displayFails set by a run, display failed (once).
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    /**
     * A hook of this stub only; AppLovin's interstitial has no such field.
     */
    public static boolean displayFails;
    private final String adUnitId;
    private final MaxAd ad;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        ad = () -> adUnitId;
    }

    public void setListener(MaxAdListener listener) {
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
                listener.onAdDisplayFailed(ad, -1);
                return;
            }
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }
}
