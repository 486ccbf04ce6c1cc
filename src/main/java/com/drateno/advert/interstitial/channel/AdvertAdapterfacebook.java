/*
 * Shows interstitial ads through the Facebook Audience Network SDK behind the InterstitialAdvert
 * interface. onCreate sets the shared FacebookConfig.appId, which is used as the placement id.
 * reloadInterstitialAdvert replaces any previous InterstitialAd with a new one bound to adListener
 * and starts loading it, and showIntersititalAdvert shows it only once the SDK reports it loaded.
 * The listener sends load results to the AdvertEventListener kept from the last reload, and
 * display, click and dismiss events to the AdvertStatusListener kept from the last show. Dismissal
 * and onDestroy destroy the ad, so a reload is needed before the next show.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.advert.facebook.FacebookConfig;
import com.drateno.advert.facebook.FacebookInitializer;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.config.Logger;

public class AdvertAdapterfacebook extends InterstitialAdvert {

    /**
     * Receives load results. It is replaced on each reload and read by adListener's onAdLoaded and
     * onError.
     */
    private AdvertEventListener callback;
    /**
     * Receives show-time events. It is set on each show call, so events go to the listener passed
     * to the latest show.
     */
    private AdvertStatusListener intersititalCallback;

    /**
     * Null until the first reload, and null again after dismissal or onDestroy.
     */
    private InterstitialAd interstitialAd;

    @Override
    public String getAdvertCode() {
        return "FaceBook";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        FacebookInitializer.getInstance().init(activity);
    }

    @Override
    public void showIntersititalAdvert(Activity activity,
                                       AdvertStatusListener callback) {
        this.intersititalCallback = callback;

        // Reload checks the same id. An empty id here reports status 2 without touching the ad.
        if (TextUtils.isEmpty(FacebookConfig.appId)) {
            Logger.error( "Facebook  interstitialId  is null");
            this.intersititalCallback.onErrorWithDetail(2,"Facebook  interstitialId  is null",getAdvertCode());
            return;
        }

        // A null ad, an ad that is not loaded and an exception from the SDK all report status 2
        // with the same message.
        try {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                this.intersititalCallback.onErrorWithDetail(2, "未成功预加载", getAdvertCode());
            }
        } catch (Exception e) {
            this.intersititalCallback.onErrorWithDetail(2,"未成功预加载",getAdvertCode());
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * One listener is shared by every InterstitialAd this adapter creates. Each callback reads the
     * listener fields when the event fires, so a listener set after the event gets nothing.
     */
    private InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (intersititalCallback != null){
                intersititalCallback.onError(4,getAdvertCode());
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (intersititalCallback != null){
                intersititalCallback.onError(0,getAdvertCode());
            }

            // Dropping the ad after dismissal makes interstitialAdvertIsLoaded return false until
            // the next reload.
            interstitialAd.destroy();
            interstitialAd = null;
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Logger.error("Advert 异常码： " + adError.getErrorCode() + " 错误信息：" + adError.getErrorMessage());

            // Load errors go only to the reload listener, as status 6 with the SDK error code and
            // message. The show listener hears nothing.
            if (callback != null){
                callback.onResultDetail(6, adError.getErrorCode(), adError.getErrorMessage(),getAdvertCode());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {

            if (callback != null){
                callback.onResult(getAdvertCode());
            }

        }

        @Override
        public void onAdClicked(Ad ad) {
            if (intersititalCallback != null){
                intersititalCallback.onError(2,getAdvertCode());
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {}
    };

    @Override
    public void reloadInterstitialAdvert(Activity activity, AdvertEventListener callback) {
        this.callback = callback;

        // An empty id reports status 5 with code 0 and an empty message, and leaves any earlier ad
        // in place.
        if (TextUtils.isEmpty(FacebookConfig.appId)) {
            Logger.error("Facebook  interstitialId  is null");
            callback.onResultDetail(5, 0,"",getAdvertCode());
            return;
        }

        // Destroying the previous ad before replacing it keeps at most one InterstitialAd. A
        // reload while an ad is loaded discards that ad.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        interstitialAd = new InterstitialAd(activity, FacebookConfig.appId);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd();

    }


    @Override
    public void onCreateApplication(Application application) {


    }

    @Override
    public void onCreate(Activity activity) {
        FacebookConfig.appId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "FaceBook", "ad_facebook_sdk_key");

        // A fixed placement id replaces the value read from the online config.
        FacebookConfig.appId = "YOUR_FACEBOOK_PLACEMENT_ID";

    }

    @Override
    public void onResume(Activity activity) {


    }

    @Override
    public void onPause(Activity activity) {


    }

    @Override
    public void onDestroy(Activity activity) {
        // Releases the SDK ad when the host activity ends. A later reload creates a fresh one.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
