/*
 * Adapts the AdMob rewarded video API to VideoAdvertAdapter. onCreate reads the unit id from
 * OnlineAdConfig and, only when the id is present, initializes AdMob and attaches the
 * RewardedVideoAdListener field. reloadVideoAdvert requests an ad and showVideoAdvert plays it.
 * The listener turns AdMob events into numeric codes on the callbacks passed most recently to show
 * and reload, kept in videoCallback and reloadCallback.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.adapter.admob.AdMobInitializer;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.advert.video.VideoAdvertAdapter;
import com.drateno.config.Logger;

public class AdvertAdapteradmob extends VideoAdvertAdapter {
    private String UnitId = "";
    /**
     * Cleared by every showVideoAdvert call and set again only by onRewardedVideoAdLoaded.
     * videoAdvertIsLoaded therefore reports false between a show and the next successful load.
     */
    private boolean isLoaded = false;
    private AdvertStatusListener videoCallback;
    private AdvertEventListener reloadCallback;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Sends these codes to the latest show callback: opened 4, left application 2, completed 5,
     * closed 0. onRewarded and onRewardedVideoStarted send nothing.
     */
    private RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            isLoaded = true;
            if (reloadCallback != null) {
                reloadCallback.onResult(getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            if (videoCallback != null) {
                videoCallback.onError(4, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (videoCallback != null) {
                videoCallback.onError(0, getAdvertCode());
            }
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            if (videoCallback != null) {
                videoCallback.onError(2, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Logger.info("AdMob   onRewardedVideoAdFailedToLoad: " + errorCode);
            if (reloadCallback != null) {
                // The AdMob error code is passed as the numeric detail and also written into the
                // message text; reload results always use code 6 here.
                reloadCallback.onResultDetail(6, errorCode, "异常码： " + errorCode + " 错误信息：" + errorCode, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            if (videoCallback != null) {
                videoCallback.onError(5, getAdvertCode());
            }
        }
    };

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public String getAdvertCode() {
        return "AdMob";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        AdMobInitializer.getInstance().registerActivities(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        // With no unit id configured, setup stops before mRewardedVideoAd is created. Later
        // reloads then report code 5, and the lifecycle null checks skip AdMob.
        UnitId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_VideoAd, "AdMob", "ad_admob_video_unitId");
        if (TextUtils.isEmpty(UnitId)) {
            Logger.error("AdMob Video Appid  is null");
            return;
        }
        AdMobInitializer.getInstance().initialize(activity);
        // The listener field is attached once here and is reused for every load and show on this
        // instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(listener);

    }

    @Override
    public void onResume(Activity activity) {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(activity);
        }
    }

    @Override
    public void showVideoAdvert(Activity activity, AdvertStatusListener callback) {
        // Stored before the check, so both the failure below and later listener events go to this
        // callback. It must not be null when no ad is loaded, because the else branch calls it
        // directly.
        videoCallback = callback;
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            videoCallback.onErrorWithDetail(2, "未成功预加载", getAdvertCode());
        }
        // Cleared even when show was not called, so after a failed attempt videoAdvertIsLoaded
        // stays false until a reload succeeds.
        isLoaded = false;
    }

    @Override
    public void reloadVideoAdvert(Activity activity, AdvertEventListener listener) {
        reloadCallback = listener;
        // When onCreate found no unit id, code 5 with detail 0 and an empty message is reported
        // synchronously.
        if (TextUtils.isEmpty(UnitId)) {
            listener.onResultDetail(5, 0, "", getAdvertCode());
            Logger.error("AdMob Video UnitId  is null");
            return;
        }
        Logger.debug("Admob reloadVideoAdvert : " + UnitId);
        if (mRewardedVideoAd != null) {
            // The request carries a fixed test device id. The result arrives asynchronously
            // through onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad.
            mRewardedVideoAd.loadAd(UnitId, new AdRequest.Builder().addTestDevice("C8DCDE124E1FE0B70B38FE58A9A8EF6F").build());
        }

    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Returns the cached flag rather than asking mRewardedVideoAd.isLoaded(), which
        // showVideoAdvert checks instead.
        return isLoaded;
    }
}
