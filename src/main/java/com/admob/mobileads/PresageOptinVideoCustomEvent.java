/*
 * Adapts the network's opt-in video controller to the Google Mobile Ads rewarded-video adapter
 * contract. initialize builds the controller and a PresageRewardedVideoListener that forwards its
 * events, with this adapter as their source. loadAd and showVideo then act on that controller, so
 * they do nothing until initialize has succeeded. The controller and listener fields are the only
 * state these methods share.
 */
package com.admob.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

/**
 * Implementation of optin video custom event. This is the interface that Google Mobile Ads will
 * communicate with to initialize, load, and show SDK Mobile Ads videos.
 *
 */
public class PresageOptinVideoCustomEvent implements MediationRewardedVideoAdAdapter {

    private boolean mInitialized = false;
    private io.presage.OptinVideoInterstitialController mRewardedAd;
    private PresageRewardedVideoListener mRewardedListener;

    @Override
    public void initialize(Context context, MediationAdRequest mediationAdRequest,
                           String userId, MediationRewardedVideoAdListener rewardedVideoAdListener,
                           Bundle serverParameters, Bundle mediationExtras) {
        // The ad unit is read from the server parameter bundle under the key "parameter", so that
        // bundle must not be null.
        final String adUnit = serverParameters.getString("parameter");

        if (TextUtils.isEmpty(adUnit)) {
            // A missing or empty ad unit fails the request as invalid and leaves mRewardedAd null
            // and mInitialized false.
            rewardedVideoAdListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_INVALID_REQUEST);
        } else {
            // Because of the cast, context must be an Activity.
            mRewardedAd = new io.presage.OptinVideoInterstitialController((Activity) context, new io.presage.common.AdConfig(adUnit));
            mRewardedListener = new PresageRewardedVideoListener(rewardedVideoAdListener, this);
            mRewardedAd.setListener(mRewardedListener);

            // This is set before success is reported, so isInitialized already returns true when
            // the listener is notified.
            mInitialized = true;
            rewardedVideoAdListener.onInitializationSucceeded(this);
        }
    }

    @Override
    public boolean isInitialized() {
        return mInitialized;
    }

    @Override
    public void loadAd(MediationAdRequest mediationAdRequest, Bundle serverParameters, Bundle mediationExtras) {
        if (mRewardedAd != null) {
            mRewardedAd.load();
        }
    }

    @Override
    public void showVideo() {
        if (mRewardedAd != null) {
            // Playback starts only when isLoaded() reports true; otherwise nothing happens and no event
            // is sent.
            if (mRewardedAd.isLoaded()) {
                mRewardedAd.showAd();
            }
        }
    }

    @Override
    public void onDestroy() {
        // With the controller dropped, later loadAd and showVideo calls do nothing.
        mRewardedAd = null;
        mRewardedListener = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
