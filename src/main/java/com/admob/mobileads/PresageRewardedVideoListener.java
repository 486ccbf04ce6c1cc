/*
 * Forwards the network's rewarded-video callbacks to a Google Mobile Ads rewarded-video listener,
 * naming the adapter given at construction as the source of each event. Rewards are wrapped in
 * PresageRewardItem. Load, display and close map to loaded, opened and closed.
 */
package com.admob.mobileads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import io.presage.common.reward.model.RewardItem;
import io.presage.interstitial.optinvideo.RewardedAdListener;

public class PresageRewardedVideoListener implements RewardedAdListener {
    private final MediationRewardedVideoAdAdapter mAdapter;
    private final MediationRewardedVideoAdListener mListener;

    /**
     * This constructor is package-private, and PresageOptinVideoCustomEvent passes itself as the
     * adapter.
     */
    PresageRewardedVideoListener(MediationRewardedVideoAdListener adListener, MediationRewardedVideoAdAdapter adapter) {
        mListener = adListener;
        mAdapter = adapter;
    }

    @Override
    public void onAdRewarded(final RewardItem reward) {
        if (mListener != null) {
            mListener.onRewarded(mAdapter, new PresageRewardItem(reward));
        }
    }

    /**
     * Availability is not forwarded; only onAdLoaded tells the listener that an ad is ready.
     */
    @Override
    public void onAdAvailable() {
    }

    @Override
    public void onAdNotAvailable() {
        if (mListener != null) {
            mListener.onAdFailedToLoad(mAdapter, AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    @Override
    public void onAdLoaded() {
        if (mListener != null) {
            mListener.onAdLoaded(mAdapter);
        }
    }

    @Override
    public void onAdNotLoaded() {
        if (mListener != null) {
            mListener.onAdFailedToLoad(mAdapter, AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    @Override
    public void onAdDisplayed() {
        if (mListener != null) {
            mListener.onAdOpened(mAdapter);
        }
    }

    @Override
    public void onAdClosed() {
        if (mListener != null) {
            mListener.onAdClosed(mAdapter);
        }
    }

    /**
     * Whatever errorCode arrives, the failure is reported as ERROR_CODE_NO_FILL, just as in the
     * not-available and not-loaded cases.
     */
    @Override
    public void onAdError(int errorCode) {
        if (mListener != null) {
            mListener.onAdFailedToLoad(mAdapter, AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}
