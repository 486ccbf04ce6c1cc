/*
 * Translates the ad network's interstitial callbacks into Google Mobile Ads custom-event
 * callbacks. Load, display and close map to loaded, opened and closed, while onAdNotAvailable,
 * onAdNotLoaded and onAdError all report ERROR_CODE_NO_FILL.
 */
package com.admob.mobileads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import io.presage.interstitial.InterstitialAdListener;

/**
 * A {@link InterstitialAdListener} that forwards events to a
 * {@link CustomEventInterstitialListener}.
 *
 */
public class PresageInterstitialListener implements InterstitialAdListener {

    /**
     * This is null if the constructor was given null, so every forwarding method checks it before
     * calling.
     */
    private CustomEventInterstitialListener mListener;

    public PresageInterstitialListener(final CustomEventInterstitialListener listener) {
        mListener = listener;
    }

    /**
     * Availability is not forwarded; Google Mobile Ads learns that an ad is ready only through
     * onAdLoaded.
     */
    @Override
    public void onAdAvailable() {
    }

    @Override
    public void onAdNotAvailable() {
        if (mListener != null) {
            mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    @Override
    public void onAdLoaded() {
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    @Override
    public void onAdNotLoaded() {
        if (mListener != null) {
            mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    @Override
    public void onAdClosed() {
        if (mListener != null) {
            mListener.onAdClosed();
        }
    }

    /**
     * The network's errorCode is dropped, so any error reaches Google Mobile Ads as no fill.
     */
    @Override
    public void onAdError(int errorCode) {
        if (mListener != null) {
            mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    @Override
    public void onAdDisplayed() {
        if (mListener != null) {
            mListener.onAdOpened();
        }
    }
}
