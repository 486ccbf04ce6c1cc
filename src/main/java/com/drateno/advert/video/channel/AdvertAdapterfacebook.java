/*
 * Wraps a Facebook Audience Network rewarded video behind the VideoAdvertAdapter interface.
 * onCreate stores the placement id from the online config in the static FacebookConfig field. Each
 * reloadVideoAdvert destroys any previous ad object, builds a fresh one for that placement and
 * starts loading it. showVideoAdvert later plays the ad on the UI thread if it has finished
 * loading. adListener forwards load results to the last reload listener and playback events to the
 * last show listener, and onDestroy releases the ad object.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.facebook.FacebookConfig;
import com.drateno.advert.facebook.FacebookInitializer;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.advert.video.VideoAdvertAdapter;
import com.drateno.config.Logger;

public class AdvertAdapterfacebook extends VideoAdvertAdapter {
    /**
     * Rewarded video ad.
     */
    private RewardedVideoAd rewardedVideoAd = null;

    private boolean isLoaded = false;
    private AdvertEventListener reloadCallback;
    private AdvertStatusListener videoCallback;

    @Override
    public void showVideoAdvert(final Activity activity, final AdvertStatusListener videoCallback) {
        this.videoCallback = videoCallback;
        Logger.debug("FaceBook, showRewardVideo ...");

        // The placement id is a static field written by onCreate. If it is empty, the show is
        // refused synchronously with status 2 and nothing is posted to the UI thread.
        if (TextUtils.isEmpty(FacebookConfig.placementId)) {
            Logger.error("Facebook  videoId  is null");
            this.videoCallback.onErrorWithDetail(2, "Facebook  videoId  is null", getAdvertCode());
            return;
        }

        // Posting means the readiness check and the show run later on the UI thread, after this
        // method has already returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoAdvertIsLoaded(activity)) {
                    rewardedVideoAd.show();
                } else {
                    if (AdvertAdapterfacebook.this.videoCallback != null) {
                        AdvertAdapterfacebook.this.videoCallback.onErrorWithDetail(2, "未成功预加载", getAdvertCode());
                    }
                }
            }
        });

        // Cleared as soon as the show is posted, whatever the posted check later finds.
        isLoaded = false;
    }

    @Override
    public void reloadVideoAdvert(final Activity activity, AdvertEventListener reloadCallback) {
        this.reloadCallback = reloadCallback;
        Logger.debug("FaceBook, reloadVideoAdvert ...");

        if (TextUtils.isEmpty(FacebookConfig.placementId)) {
            Logger.error("Facebook  videoId  is null");
            reloadCallback.onResultDetail(5, 0, "",getAdvertCode() );
            return;
        }

        // Each reload starts from a new ad object. The old one is destroyed first, so an ad that
        // was loaded but never shown is discarded.
        if(rewardedVideoAd != null){
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        rewardedVideoAd =  new RewardedVideoAd(activity, FacebookConfig.placementId);
        // The listener is attached before loadAd, so the result of this load reaches adListener
        // and, through it, reloadCallback.
        rewardedVideoAd.setAdListener(adListener);
        rewardedVideoAd.loadAd();
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        Logger.debug("FaceBook, videoAdvertIsLoaded = " + isLoaded);
        return rewardedVideoAd != null  &&  rewardedVideoAd.isAdLoaded();
    }

    @Override
    public String getAdvertCode() {
        return "FaceBook";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        FacebookInitializer.getInstance().init(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        // This writes the static field that show and reload read. No ad object is created here,
        // because reload creates a new one for every load.
        FacebookConfig.placementId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_VideoAd, "FaceBook", "ad_facebook_video_key");
        if (TextUtils.isEmpty(FacebookConfig.placementId)) {
            Logger.error("AdConfigFaceBook.VIDEO_ID is null");
            return;
        }



    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // Releases the current ad. A later reload creates a new one; a show before that reload
        // reports status 2, because videoAdvertIsLoaded is false.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    /**
     * 广告加载监听
     */
    private RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoCompleted() {
            // Completion is status 5 on the show listener; impression sends 4, close 0 and a click
            // 2.
            if (videoCallback != null) {
                videoCallback.onError(5, getAdvertCode());
            }
            isLoaded = false;
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (videoCallback != null) {
                videoCallback.onError(4, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            Logger.debug("FaceBook onRewardedVideoClosed ");
            if (videoCallback != null) {
                videoCallback.onError(0, getAdvertCode());
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {
            Logger.error("FaceBook Error = " + error.getErrorMessage());
            isLoaded = false;
            if (reloadCallback != null) {
                // Load errors go to the reload listener as code 6, carrying the SDK's own error
                // code and message.
                reloadCallback.onResultDetail(6, error.getErrorCode(), error.getErrorMessage(), getAdvertCode());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            isLoaded = true;
            if (reloadCallback != null) {
                reloadCallback.onResult(getAdvertCode());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (videoCallback != null) {
                videoCallback.onError(2, getAdvertCode());
            }
        }
    };
}
