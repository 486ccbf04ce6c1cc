/*
 * Wraps an AppLovin MAX rewarded ad behind the VideoAdvertAdapter interface so it can be loaded
 * and shown like the other video channels. onCreate initializes the shared AppLovin initializer
 * and reads the ad unit id from the online config. Only when that id is non-empty does it create
 * the rewarded ad and attach adListener. reloadVideoAdvert and showVideoAdvert then act on that
 * one object and store the listener they are given. The SDK's later callbacks in adListener report
 * through whichever reload and show listeners were stored last, so onCreate must run before either
 * call or both take their error paths.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.adapter.applovin.AppLovinInitializer;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.advert.video.VideoAdvertAdapter;
import com.drateno.config.Logger;

public class AdvertAdapterapplovinmax extends VideoAdvertAdapter {

    /**
     * Stays null when the configured ad unit id is empty, so every method checks for null before
     * touching it.
     */
    private MaxRewardedAd rewardedAd;

    /**
     * Replaced on each reloadVideoAdvert call and never cleared, so load results from a later SDK
     * callback go to the most recent caller. It is null until the first reload.
     */
    private AdvertEventListener reloadCallback;

    /**
     * Replaced on each showVideoAdvert call; the display-failure, click, start, complete and hide
     * callbacks report through it.
     */
    private AdvertStatusListener videoCallback;

    @Override
    public void showVideoAdvert(Activity activity, final AdvertStatusListener videoCallback) {
        this.videoCallback = videoCallback;
        // Shows only when the ad exists and the SDK reports it ready. Otherwise the caller is told
        // at once with status 2 and no SDK call is made.
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd();
        } else {
            this.videoCallback.onErrorWithDetail(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, final AdvertEventListener reloadCallback) {
        this.reloadCallback = reloadCallback;
        Logger.info("Advert, Applovin Video reloadVideoAdvert ");
        // loadAd returns before the result is known: success or failure arrives later through
        // onAdLoaded or onAdLoadFailed, which use the listener stored above. Without an ad object
        // the caller gets code 5 synchronously instead.
        if (rewardedAd != null) {
            rewardedAd.loadAd();
        } else {
            reloadCallback.onResultDetail(5, 0, "error : " + "ID NULL", getAdvertCode());
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public String getAdvertCode() {
        return "ApplovinMax";
    }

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
        String adUnitId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_VideoAd, "ApplovinMax", "ad_applovin_video_id");
        // An empty id means the channel is not configured. The method returns before creating the
        // ad, so rewardedAd stays null and a later reload answers with code 5.
        if(TextUtils.isEmpty(adUnitId))
        {
            return;
        }

        rewardedAd = MaxRewardedAd.getInstance( adUnitId, activity);
        // The listener is attached only here, since reload just calls loadAd on the same object
        // and never registers it again.
        rewardedAd.setListener(adListener);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Each callback null-checks the stored listener, because either listener may not have been set
     * yet when the SDK calls in.
     */
    private MaxRewardedAdListener adListener = new MaxRewardedAdListener() {
        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {

        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            Logger.verbose("Applovin Video onAdLoaded");
            if (reloadCallback != null) {
                reloadCallback.onResult(getAdvertCode());
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            Logger.verbose("Applovin Video  onAdLoadFailed, : " + errorCode + "   " + adUnitId);
            if (reloadCallback != null) {
                reloadCallback.onResultDetail(6, errorCode, adUnitId, getAdvertCode());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Logger.verbose("Applovin Video onAdDisplayed :  " + ad.getAdUnitId());

        }

        @Override
        public void onAdHidden(MaxAd ad) {
            Logger.verbose("Applovin Video onAdHidden :  " + ad.getAdUnitId());
            if (videoCallback != null) {
                // Hiding the ad is reported as status 0 on the show listener; start sends 4,
                // completion 5 and a click 2.
                videoCallback.onError(0, getAdvertCode());
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Logger.verbose("Applovin Video onAdClicked :  " + ad.getAdUnitId());

            if (videoCallback != null) {
                videoCallback.onError(2, getAdvertCode());
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int errorCode) {
            Logger.info("Advert, Applovin Video onAdDisplayFailed, : " + errorCode + "   " + ad.getAdUnitId());
            if (reloadCallback != null) {
                // A display failure goes to the reload listener as code 6 and to the show
                // listener as a failed show.
                reloadCallback.onResultDetail(6, errorCode, "error :  " + ad.getAdUnitId(), getAdvertCode());
            }
            if (videoCallback != null) {
                videoCallback.onErrorWithDetail(2, "onAdDisplayFailed : " + errorCode, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            Logger.verbose("Applovin Video onRewardedVideoStarted :  " + ad.getAdUnitId());

            if (videoCallback != null) {
                videoCallback.onError(4, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            Logger.verbose("Applovin Video onRewardedVideoCompleted :  " + ad.getAdUnitId());

            if (videoCallback != null) {
                videoCallback.onError(5, getAdvertCode());
            }

        }
    };
}
