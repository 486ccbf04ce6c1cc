/*
 * Wraps one AppLovin MAX interstitial whose unit id is read from online config in onCreate. With
 * an empty id no ad object is made, so reload reports code 5 with "ID NULL", the loaded check
 * returns false and show reports code 2. Readiness comes from the SDK's isReady rather than a
 * local flag. The one shared listener sends load results to the latest reload listener, and
 * display, hide and click to the latest show listener as 4, 0 and 2; a failed display is reported
 * to both.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.adapter.applovin.AppLovinInitializer;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.config.Logger;

public class AdvertAdapterapplovinmax extends InterstitialAdvert {


    private MaxInterstitialAd interstitialAd;
    private AdvertEventListener callback;
    
    private AdvertStatusListener intersititalCallback;

    @Override
    public String getAdvertCode() {
        return "ApplovinMax";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        AppLovinInitializer.getInstance().registerActivities(activity);
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, AdvertEventListener callback) {

        this.callback = callback;

        if (interstitialAd != null) {
            // Loads again on each call with no readiness check first; the result arrives through
            // adListener.
            interstitialAd.loadAd();
        } else {
            callback.onResultDetail(5, 0, "ID NULL", getAdvertCode());
        }

    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Asks the SDK directly, so an ad used up by showing is no longer reported as ready.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void showIntersititalAdvert(Activity activity, AdvertStatusListener callback) {

        this.intersititalCallback = callback;

        // Shows only when the SDK reports ready; otherwise the show listener gets code 2 at once.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        } else {
            callback.onErrorWithDetail(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        AppLovinInitializer.getInstance().initialize(activity);

        String adUnitId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "ApplovinMax", "ad_applovin_interstitial_id");

        // An empty id leaves interstitialAd null, which the other methods treat as nothing to load
        // or show.
        if (TextUtils.isEmpty(adUnitId))
            return;

        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        // adListener is a field initializer, so it is already set when onCreate runs after
        // construction.
        interstitialAd.setListener(adListener);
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

    private MaxAdListener adListener = new MaxAdListener() {

        @Override
        public void onAdLoaded(MaxAd ad) {

            Logger.debug("Applovin Interstitial onAdDisplayed :  " + ad.getAdUnitId());
            if (callback != null) {
                callback.onResult(getAdvertCode());
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {

            Logger.debug("Applovin Interstitial onAdDisplayed :  " + adUnitId + "   " + errorCode);
            if (callback != null) {
                // The message carries the unit id while the error code goes in its own argument.
                callback.onResultDetail(6, errorCode, "error: " + adUnitId, getAdvertCode());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {

            Logger.debug("Applovin Interstitial onAdDisplayed :  " + ad.getAdUnitId());
            if (intersititalCallback != null) {
                intersititalCallback.onError(4, getAdvertCode());
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {

            Logger.debug("Applovin Interstitial onAdHidden :  " + ad.getAdUnitId());
            if (intersititalCallback != null) {
                intersititalCallback.onError(0, getAdvertCode());
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {

            Logger.debug("Applovin Interstitial onAdClicked :  " + ad.getAdUnitId());
            if (intersititalCallback != null) {
                intersititalCallback.onError(2, getAdvertCode());
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int errorCode) {

            Logger.debug("Applovin Interstitial onAdDisplayFailed :  " + ad.getAdUnitId());
            // A display failure is reported to the load callback with code 6, and to the show
            // callback as a failed show.
            if (callback != null) {
                callback.onResultDetail(6, errorCode, "error: " + ad.getAdUnitId(), getAdvertCode());
            }
            if (intersititalCallback != null) {
                intersititalCallback.onErrorWithDetail(2, "error: " + ad.getAdUnitId(), getAdvertCode());
            }
        }
    };
}
