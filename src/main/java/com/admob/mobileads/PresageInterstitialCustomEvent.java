package com.admob.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * Implementation of interstitial custom events. This is the interface that Google Mobile Ads will
 * communicate with to load and show interstitial ads.
 *
 */
public class PresageInterstitialCustomEvent implements CustomEventInterstitial {
    private io.presage.InterstitialAdController mInterstitialAd;
    private PresageInterstitialListener mInterstitialListener;

    @Override
    public void requestInterstitialAd(Context context,
                                      CustomEventInterstitialListener customEventInterstitialListener,
                                      String parameter, MediationAdRequest mediationAdRequest,
                                      Bundle customEventExtras) {
        if (!TextUtils.isEmpty(parameter)) {
            // The context is cast to Activity, so requesting from a non-Activity context throws
            // ClassCastException. A non-empty parameter is wrapped as the ad unit; an empty or
            // null one falls back to the no-unit constructor.
            mInterstitialAd = new io.presage.InterstitialAdController((Activity) context, new io.presage.common.AdConfig(parameter));
        } else {
            mInterstitialAd = new io.presage.InterstitialAdController((Activity) context);
        }

        mInterstitialListener = new PresageInterstitialListener(customEventInterstitialListener);
        // The listener is attached before the load call so no load result can be missed.
        mInterstitialAd.setListener(mInterstitialListener);
        mInterstitialAd.load();
    }

    @Override
    public void showInterstitial() {
        if (mInterstitialAd != null) {
            // Showing is attempted only when isLoaded() reports true; otherwise the call does nothing and
            // no callback is sent.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.showAd();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dropping both references makes later showInterstitial calls no-ops.
        mInterstitialAd = null;
        mInterstitialListener = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
