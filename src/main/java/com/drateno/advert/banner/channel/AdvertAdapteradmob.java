/*
 * Shows an AdMob banner through the shared overlay layer. onCreate reads the unit id from online
 * config, builds one request, then creates and loads an AdView whose listener sets isLoaded when
 * the ad arrives. showBanner attaches the view only once it has loaded and reports status codes
 * through the stored callback. hideBanner detaches the view and keeps it, while removeBanner and
 * onDestroy destroy it. The activity lifecycle calls are forwarded to the view as resume, pause
 * and destroy.
 */
package com.drateno.advert.banner.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.adapter.admob.AdMobInitializer;
import com.drateno.advert.banner.BannerAdapter;
import com.drateno.advert.banner.BannerUtils;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.advert.entity.BannerAlign;
import com.drateno.config.Logger;

/**
 * 各个广告渠道策略
 * admob 的 Banner adapter
 */
public class AdvertAdapteradmob extends BannerAdapter {

    /**
     * Static, so it is shared by all instances; onCreate fills it from online config, and an empty
     * value makes showBanner report failure and initBanner do nothing.
     */
    public static String UnitId = "";

    private AdvertStatusListener callback;
    private AdView mAdView;
    /**
     * showTag marks that a show was requested and is cleared on hide, remove and a failed load;
     * isLoaded is set only by the listener's onAdLoaded and is cleared whenever the view is
     * destroyed.
     */
    private boolean showTag = false;
    private boolean isLoaded = false;
    // 水平居中 | 底部
    private int align = BannerAlign.HorizontalCenter | BannerAlign.Bottom;
    private AdRequest adRequest;

    private Activity activity;

    @Override
    public void showBanner(Activity activity, final AdvertStatusListener callback) {
        this.callback = callback;
        if (TextUtils.isEmpty(UnitId)) {
            Logger.error("AdMob  UnitId  is null");
            callback.onErrorWithDetail(0, "showBannerFailed", getAdvertCode());
            return;
        }
        showTag = true;
        // Only a banner that has finished loading is attached; otherwise the call reports
        // onAdFailedToLoad at once instead of waiting for the load.
        if (isLoaded) {
            Logger.info("AdMob showBanner ");

            BannerUtils.addViewAligned(activity, mAdView, align);

            // 4：已展示
            callback.onError(4, getAdvertCode());

        } else {
            Logger.info("AdMob showBanner  error");
            callback.onErrorWithDetail(0, "onAdFailedToLoad", getAdvertCode());
        }
    }

    @Override
    public void removeBanner(Activity activity) {
        showTag = false;
        // Clearing isLoaded along with the destroyed view means later showBanner calls fail until
        // setBannerAlign or onCreate builds and loads a new AdView.
        isLoaded = false;
        Logger.info("AdMob removeBanner ");
        if (mAdView != null) {
            BannerUtils.removeFromParent(activity, mAdView);
            mAdView.destroy();
            mAdView = null;
        }
    }

    @Override
    public void hideBanner(Activity activity) {
        showTag = false;
        Logger.info("AdMob hideBanner ");
        if (mAdView != null) {
            // Detaches the view but keeps it and isLoaded, so showBanner can attach it again
            // without a new request.
            BannerUtils.removeFromParent(activity, mAdView);
        }
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        this.align = align;
        Logger.info("AdMob setBannerAlign");
        // initBanner builds nothing while a view exists, so the new align is used on the next
        // showBanner and does not move a banner that is already shown.
        initBanner(activity);
    }

    @Override
    public boolean hasLoadBanner() {
        return isLoaded;
    }

    @Override
    public String getAdvertCode() {
        return "AdMob";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        AdMobInitializer.getInstance().registerActivities(activity);
    }

    @Override
    public void onCreate(final Activity activity) {
        this.activity = activity;
        AdMobInitializer.getInstance().initialize(activity);
        UnitId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_BannerAd, "AdMob", "ad_admob_banner_unitId");
        if (TextUtils.isEmpty(UnitId)) {
            Logger.error("AdMob  Banner UnitId null");
            return;
        }


        // adRequest is built once here and reused by every initBanner call, including calls from
        // setBannerAlign after a destroy.
        adRequest = new AdRequest.Builder().build();

        initBanner(activity);

    }

    private void initBanner(final Activity activity) {

        if (TextUtils.isEmpty(UnitId)) {
            Logger.error("AdMob  UnitId  is null");
            return;
        }

        // The null check keeps one AdView per adapter; loadAd runs only when the view is created,
        // and its outcome arrives later through adListener.
        if (mAdView == null) {
            mAdView = new AdView(activity);
            mAdView.setAdUnitId(UnitId);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdListener(adListener); //广告监听
            mAdView.loadAd(adRequest);
        }


    }


    @Override
    public void onResume(Activity activity) {
        if (mAdView != null) mAdView.resume();
    }


    @Override
    public void onPause(Activity activity) {
        if (mAdView != null) mAdView.pause();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Destroys the view and drops it with isLoaded and the activity, so setBannerAlign builds
        // and loads a new AdView for a later activity.
        if (mAdView != null) mAdView.destroy();
        mAdView = null;
        isLoaded = false;
        this.activity = null;

    }

    /**
     * 广告监听
     */
    private AdListener adListener = new AdListener() {

        @Override
        public void onAdLoaded() {
            // Code to be executed when an ad finishes loading.
            isLoaded = true;
            Logger.info("Admob onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Code to be executed with an ad request fails.

            Logger.warn("Admob onAdFailedToLoad");
            // Only showTag is reset and no callback is sent, because showBanner has already
            // reported failure for a banner that was not loaded.
            if (showTag && callback != null) {
                showTag = false;
            }

        }

        @Override
        public void onAdOpened() {
            // Code to be executed when an ad opens an overlay that
            // covers the screen.
            Logger.info("Admob onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            if (callback != null) {
                // 2：点击
                callback.onError(2, getAdvertCode());
            }
        }

        @Override
        public void onAdClosed() {
            // Code to be executed when the user is about to return to the app after tapping on an ad.
            if (callback != null) {
                // 0：关闭
                callback.onError(0, getAdvertCode());
            }
        }
    };

}
