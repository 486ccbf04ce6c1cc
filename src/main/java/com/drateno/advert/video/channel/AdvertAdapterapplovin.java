/*
 * Adapts AppLovin incentivized interstitials to VideoAdvertAdapter. onCreate only initializes the
 * shared AppLovinInitializer. Each reloadVideoAdvert creates a fresh
 * AppLovinIncentivizedInterstitial and preloads it, and showVideoAdvert displays it with four
 * listener fields. Those listeners turn AppLovin load, playback, display and click events into
 * numeric codes on videoCallback and reloadCallback, the callbacks from the latest show and reload
 * calls. Readiness is asked of AppLovin each time rather than cached.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.adapter.applovin.AppLovinInitializer;
import com.drateno.advert.video.VideoAdvertAdapter;
import com.drateno.config.Logger;

import java.util.Map;

/**
 * AppLovin rewarded video adapter; incentivizedInterstitial is created only by reloadVideoAdvert,
 * so until a reload has run show fails, the ready check answers false and destroy does nothing.
 */
public class AdvertAdapterapplovin extends VideoAdvertAdapter {
    private AdvertStatusListener videoCallback;
    private AdvertEventListener reloadCallback;
    /**
     * Replaced on every reload, so show, the ready check and onDestroy act only on the most recent
     * instance.
     */
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        AppLovinInitializer.getInstance().registerActivities(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        AppLovinInitializer.getInstance().initialize(activity);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        if (incentivizedInterstitial != null) {
            // dismiss is the only teardown; onResume and onPause have nothing to forward.
            incentivizedInterstitial.dismiss();
        }
    }

    @Override
    public String getAdvertCode() {
        return "Applovin";
    }

    @Override
    public void showVideoAdvert(Activity activity, AdvertStatusListener callback) {
        videoCallback = callback;
        // callback must not be null when no ad is ready, since the failure path calls it directly
        // with code 2.
        if (incentivizedInterstitial != null && incentivizedInterstitial.isAdReadyToDisplay()) {
            incentivizedInterstitial.show(activity, adRewardListener, adVideoPlaybackListener, adDisplayListener, adClickListener);
        } else {
            videoCallback.onErrorWithDetail(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, AdvertEventListener listener) {
        reloadCallback = listener;
        Logger.warn("Advert, Applovin Video reloadVideoAdvert ");
        // The new instance replaces the old one before preloading, so an earlier preloaded ad that
        // was never shown is no longer reachable through this adapter.
        incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(activity);
        incentivizedInterstitial.preload(adLoadListener);
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return incentivizedInterstitial != null && incentivizedInterstitial.isAdReadyToDisplay();
    }

    /**
     * 广告监听
     */
    private AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {

        @Override
        public void adReceived(AppLovinAd ad) {
            // A successful preload notifies both callbacks: code 3 goes to the last show callback,
            // if one was ever set, and onResult goes to the reload callback.
            if (videoCallback != null) {
                videoCallback.onError(3, getAdvertCode());
            }
            if (reloadCallback != null) {
                reloadCallback.onResult(getAdvertCode());
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Logger.warn("Advert, Applovin Video onAdError, adError code = " + errorCode);
            /**
             * AppLovin没有广告返回204
             */
            if (errorCode == 204) {
                Logger.warn("Advert, Applovin Video onAdError, NO_FILL ");
                // Both branches report code 6 with the raw errorCode and differ only in text. For
                // example, 204 gives "error : NO_FILL" while 500 gives "error : 500".
                if (reloadCallback != null) {
                    reloadCallback.onResultDetail(6, errorCode, "error : NO_FILL", getAdvertCode());
                }
            } else {
                if (reloadCallback != null) {
                    reloadCallback.onResultDetail(6, errorCode, "error : " + errorCode, getAdvertCode());
                }
            }
        }
    };

    /**
     * Reward verification is only logged. None of these reward events reaches videoCallback, so
     * completion is signalled from adVideoPlaybackListener instead.
     */
    AppLovinAdRewardListener adRewardListener = new AppLovinAdRewardListener() {
        public void userRewardVerified(AppLovinAd ad, Map response) {
            // currency and amount are cast to String from the raw response Map. A missing key
            // gives null, which the log prints as "null".
            final String currencyName = (String) response.get("currency");
            final String amountGivenStr = (String) response.get("amount");
            Logger.info("Rewarded " + amountGivenStr + " " + currencyName);
        }

        public void userOverQuota(AppLovinAd ad, Map response) {
        }

        public void userRewardRejected(AppLovinAd ad, Map response) {
        }

        public void validationRequestFailed(AppLovinAd ad, int responseCode) {
        }

        public void userDeclinedToViewAd(final AppLovinAd ad) {
        }
    };

    AppLovinAdVideoPlaybackListener adVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            Logger.info("Video Started");
            if (videoCallback != null) {
                // Playback start sends code 4, the same code the AdMob adapter sends when its ad
                // opens.
                videoCallback.onError(4, getAdvertCode());
            }
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            Logger.info("Video Ended");
            if (videoCallback != null && fullyWatched) {
                // Code 5 fires at the end of playback only when it was fully watched.
                videoCallback.onError(5, getAdvertCode());
            }
        }
    };

    AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            // Display itself sends nothing; the start of playback is what reports code 4.
            Logger.info("Ad Displayed");
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            Logger.info("Ad Dismissed");
            // Hiding sends code 0 whether or not the video was fully watched, so code 5 may or may
            // not have come before it.
            if (videoCallback != null) {
                videoCallback.onError(0, getAdvertCode());
            }
        }
    };

    AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
        public void adClicked(final AppLovinAd ad) {
            if (videoCallback != null) {
                // A click sends code 2 through onError. showVideoAdvert uses the same code 2,
                // through onErrorWithDetail, when no ad is ready.
                videoCallback.onError(2, getAdvertCode());
            }
        }
    };

}
