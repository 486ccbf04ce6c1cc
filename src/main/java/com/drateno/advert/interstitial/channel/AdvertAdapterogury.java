/*
 * Adapts the Ogury (io.presage) interstitial controller to InterstitialAdvert. onCreate
 * initializes the SDK through OguryHelper and builds one controller bound to adListener, but only
 * when both the unit id and the app id from the online config are present. Until that happens,
 * every reload reports status 5. reloadInterstitialAdvert calls load on that same controller. The
 * listener reports the outcome to the last reload listener, and display and close go to the last
 * show listener. Readiness is tracked in an isLoaded flag that onAdLoaded sets and every show call
 * clears.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.advert.adapter.ogury.OguryHelper;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.config.Logger;

import io.presage.InterstitialAdController;
import io.presage.common.AdConfig;
import io.presage.interstitial.InterstitialAdListener;

public class AdvertAdapterogury extends InterstitialAdvert {

    private InterstitialAdController interstitial;
    /**
     * Set only by onAdLoaded and cleared after each show attempt. interstitialAdvertIsLoaded reads
     * this flag instead of asking the controller.
     */
    private boolean isLoaded=false;
    private AdvertEventListener reloadCallback;
    private AdvertStatusListener callback;

    @Override
    public String getAdvertCode() {
        return "ogury";
    }


    @Override
    public void reloadInterstitialAdvert(Activity activity, AdvertEventListener callback) {
        Logger.info("Advert Interstitial ogury, 调用预加载接口");
        reloadCallback = callback;

        // The controller is reused across reloads rather than recreated. Null means onCreate found
        // an id missing.
        if (interstitial != null) {
            interstitial.load();
        } else {
            reloadCallback.onResultDetail(5, 0,"APPID 为空",getAdvertCode());
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }

    @Override
    public void showIntersititalAdvert(Activity activity, AdvertStatusListener callback) {
        this.callback = callback;
        // The controller's own readiness decides here, not the isLoaded flag.
        if(interstitial !=null && interstitial.isLoaded()){
            interstitial.showAd();
        }else{
            callback.onErrorWithDetail(2,"未成功预加载",getAdvertCode());
        }
        // Cleared whether or not the ad was shown, so after a failed show
        // interstitialAdvertIsLoaded returns false until the next onAdLoaded.
        isLoaded =false;
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        OguryHelper.getInstance().initialize(activity);

        String unitId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "ogury", "ad_ogury_interstitial_id");
        String appId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "ogury", "ad_ogury_app_id");

        // Both ids must be present, though only unitId goes into AdConfig. Without them,
        // interstitial stays null.
        if(TextUtils.isEmpty(unitId) ||  TextUtils.isEmpty(appId)){
            Logger.info("ogury  interstitialAd  unitId  null ");
            return;
        }

        interstitial = new InterstitialAdController(activity, new AdConfig(unitId));
        interstitial.setListener(adListener);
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
     * Load outcomes go to reloadCallback, with status 6 for each failure kind (not loaded, error,
     * not available). Display and close go to callback as statuses 4 and 0.
     */
    private InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded() {
            Logger.info("ogury   onLoadFinished");
            isLoaded = true;
            if (reloadCallback != null) {
                reloadCallback.onResult(getAdvertCode());
            }
        }

        @Override
        public void onAdNotLoaded() {
            Logger.info("ogury   onAdNotLoaded ");
            if (reloadCallback != null) {
                reloadCallback.onResultDetail(6, 0,"onAdNotLoaded ", getAdvertCode());
            }
        }

        @Override
        public void onAdError(int errorCode) {
            Logger.info("ogury   onInterstitialAdFailed : " + errorCode);
            if (reloadCallback != null) {
                // The SDK's integer error code is passed through with an empty message.
                reloadCallback.onResultDetail(6, errorCode, "", getAdvertCode());
            }

        }

        @Override
        public void onAdClosed() {
            if (callback != null) {
                callback.onError(0, getAdvertCode());
            }
        }

        @Override
        public void onAdDisplayed() {
            if (callback != null) {
                callback.onError(4, getAdvertCode());
            }
        }

        @Override
        public void onAdAvailable() {

        }

        @Override
        public void onAdNotAvailable() {
            Logger.info("ogury   onAdNotAvailable : ");
            if (reloadCallback != null) {
                reloadCallback.onResultDetail(6, 0,"onAdNotAvailable ", getAdvertCode());
            }
        }
    };

}
