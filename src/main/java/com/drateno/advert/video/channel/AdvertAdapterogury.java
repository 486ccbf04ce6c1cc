/*
 * Wraps an Ogury opt-in video interstitial behind the VideoAdvertAdapter interface. onCreate
 * initializes the shared OguryHelper and reads the video id from the online config. When that id
 * is present, it builds the controller and attaches rewardedAdListener. reloadVideoAdvert and
 * showVideoAdvert act only on that controller and store the listener they are given. Load outcomes
 * go to the last reload listener, and display, reward and close events go to the last show
 * listener, each as a numeric status with this channel's code.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.adapter.ogury.OguryHelper;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.advert.video.VideoAdvertAdapter;
import com.drateno.config.Logger;

import io.presage.OptinVideoInterstitialController;
import io.presage.common.AdConfig;
import io.presage.common.reward.model.RewardItem;
import io.presage.interstitial.optinvideo.RewardedAdListener;

public class AdvertAdapterogury extends VideoAdvertAdapter  {
    /**
     * Null until onCreate finds a non-empty video id. Until then reload answers with code 5 and
     * show with status 2.
     */
    private OptinVideoInterstitialController optinVideo;
    /**
     * Used only to build the AdConfig for the controller in onCreate.
     */
    private String video_id;
    private AdvertEventListener reloadCallback;
    private AdvertStatusListener adCallback;

    @Override
    public void showVideoAdvert(Activity activity, AdvertStatusListener videoCallback)
    {
        adCallback = videoCallback;
        // showAd() is only called when optinVideo exists and isLoaded() returns true; otherwise the
        // caller gets status 2 right away.
        if (optinVideo != null && optinVideo.isLoaded()) {
            optinVideo.showAd();
        }else {
            adCallback.onErrorWithDetail(2, "未获取到videoId", getAdvertCode());
        }
    }
    @Override
    public void reloadVideoAdvert(Activity activity, AdvertEventListener reloadCallback)
    {
        this.reloadCallback = reloadCallback;
        if (optinVideo != null) {
            // load() is asynchronous: onAdLoaded, onAdNotLoaded, onAdNotAvailable or onAdError
            // report later through the stored reloadCallback.
            optinVideo.load();
        }else {
            Logger.verbose("OGURY     reloadVideoAdvert   failed ");
            reloadCallback.onResultDetail(5,0, "APPID 为空",getAdvertCode());
        }
    }
    @Override
    public boolean videoAdvertIsLoaded(Activity activity){
        // The same test that show uses before calling showAd().
        return  optinVideo != null && optinVideo.isLoaded();
    }
    @Override
    public String getAdvertCode()
    {
        return "ogury";
    }

    @Override
    public void validateAdsAdapter(Activity activity)
    {
        OguryHelper.getInstance().validateIntegration(activity);
    }


    @Override
    public void onCreateApplication(Application application)
    {
    }

    @Override
    public void onCreate(Activity activity)
    {
        OguryHelper.getInstance().initialize(activity);
        this.video_id =  OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_VideoAd, "ogury", "ad_ogury_video_id");
        if(TextUtils.isEmpty(this.video_id))
        {
            Logger.error("OGURY  video AD_UNIT_ID null");
            return;
        }

        optinVideo = new OptinVideoInterstitialController(activity, new AdConfig(this.video_id));
        // Attached once here; every later reload reuses the same controller and listener.
        optinVideo.setListener(rewardedAdListener);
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

    private RewardedAdListener rewardedAdListener = new RewardedAdListener() {


        // Availability alone reports nothing; success reaches the caller only from onAdLoaded.
        @Override
        public void onAdAvailable() {
        }

        @Override
        public void onAdNotAvailable() {
            // Not available, not loaded and error all use code 6. Only onAdError passes a real
            // error code; the other two pass 0 with a fixed message.
            if (reloadCallback != null) {
                reloadCallback.onResultDetail(6, 0, "onAdNotAvailable ", getAdvertCode());
            }
        }

        @Override
        public void onAdLoaded() {
            if (reloadCallback != null) {
                reloadCallback.onResult(getAdvertCode());
            }
        }

        @Override
        public void onAdNotLoaded() {
            if (reloadCallback != null) {
                reloadCallback.onResultDetail(6, 0, "onAdNotLoaded ", getAdvertCode());
            }

        }

        @Override
        public void onAdDisplayed() {
            if (adCallback != null) {
                // Display is status 4 on the show listener; reward sends 5 and close sends 0.
                adCallback.onError(4, getAdvertCode());
            }
        }

        @Override
        public void onAdClosed() {
            if (adCallback != null) {
                // Completion (5) is sent by onAdRewarded, which the SDK calls before close (0);
                // the order matches what the other adapters send.
                adCallback.onError(0, getAdvertCode());
            }
        }

        @Override
        public void onAdError(int errorCode) {
            Logger.verbose("OGURY   onAdError ： " + errorCode);

            if (reloadCallback != null) {
                reloadCallback.onResultDetail(6, errorCode, "异常码： " + errorCode, getAdvertCode());
            }

        }

        @Override
        public void onAdRewarded(RewardItem reward) {
            if (adCallback != null) {
                adCallback.onError(5, getAdvertCode());
            }
        }
    };


}
