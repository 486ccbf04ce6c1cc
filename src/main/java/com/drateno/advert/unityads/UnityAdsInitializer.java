/*
 * Singleton that starts Unity Ads monetization with an app ID from OnlineAdConfig and acts as its
 * own listener. init does nothing once UnityServices reports it is initialized. It returns with an
 * error log when neither the video config nor the interstitial config has an ID. The three
 * listener callbacks only write debug logs, so placement readiness is not tracked here.
 */
package com.drateno.advert.unityads;

import android.app.Activity;
import android.text.TextUtils;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.config.Logger;

public class UnityAdsInitializer implements IUnityMonetizationListener {
    private static UnityAdsInitializer instance;
    private boolean initialized = false;
    private UnityAdsInitializer() {
    }

    public static UnityAdsInitializer getInstance() {
        if (instance == null) {
            instance = new UnityAdsInitializer();
        }
        return instance;
    }

    public void init(Activity activity){
        // The SDK's own initialized state is the guard here, not a field of this class.
        if (!UnityServices.isInitialized()) {
            // The video config is checked first; the interstitial config is used only when the
            // video config has no ID.
            String app_id = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_VideoAd, "Unityads", "ad_unityads_app_id");
            if(TextUtils.isEmpty(app_id)) {
                app_id = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "Unityads", "ad_unityads_app_id");
            }
            // When both lookups are empty, log an error and stop before calling the SDK.
            if(TextUtils.isEmpty(app_id)){
                Logger.error("Unityads  APPID  is null");
                return;
            }

            // Initialize the SDK
            UnityMonetization.initialize(activity, app_id, this, false);
        }
    }

    // Triggered when UnityServices has an error and fails to initialize
    public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {
        Logger.debug("Advert , Unityads  init onUnityServicesError: " + error.name() + " 错误信息：" + message);
    }

    // Triggered when a placement is ready to show an ad
    public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
        Logger.debug("Advert , Unityads  init onPlacementContentReady: " + placementId);
    }

    public void onPlacementContentStateChange(String placementId, PlacementContent
            placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {
        Logger.debug("Advert , Unityads  init onPlacementContentStateChange: " + placementId);
    }
}
