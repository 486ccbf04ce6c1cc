package io.presage.interstitial;

/**
 * What an interstitial reports. Error codes: 0 fetch or preload failed, 1 no network, 2 profig
 * disabled, 3 no profig, 4 ad error, 5 SDK not started, 7 ad blocker.
 */
public interface InterstitialAdListener {
    void onAdAvailable();

    void onAdNotAvailable();

    void onAdLoaded();

    void onAdNotLoaded();

    void onAdDisplayed();

    void onAdClosed();

    /**
     * Only the codes listed above are sent.
     */
    void onAdError(int code);
}
