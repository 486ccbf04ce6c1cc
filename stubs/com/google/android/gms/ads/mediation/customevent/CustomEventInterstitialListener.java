/* Stand-in for Google Mobile Ads' CustomEventInterstitialListener, through which a custom event reports (the real SDK isn't rebuilt). */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClosed();
}
