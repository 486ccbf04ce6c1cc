/*
 * Singleton that reads the Vungle app and placement IDs from OnlineAdConfig into VungleConfig,
 * starts the SDK on the UI thread, and registers the SDK's activities with ManifestHelper. init
 * sets initialized before reading any config, so its body runs at most once per instance. This
 * includes the case where the app ID is empty and the SDK is never started. The SDK callbacks only
 * log.
 */
package com.drateno.advert.vungle;

import android.app.Activity;
import android.text.TextUtils;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.config.util.ManifestHelper;
import com.drateno.config.Logger;

import java.util.Arrays;

public class VungleInitializer {
    private static VungleInitializer instance;
    public boolean initialized = false;
    public boolean activityWhitelisted = false;

    private VungleInitializer() {

    }

    public static VungleInitializer getInstance() {
        if (instance == null) {
            instance = new VungleInitializer();
        }
        return instance;
    }


    // 初始化 SDK
    public void init(final Activity activity) {
        if (this.initialized) {
            Logger.debug("Vungle has Init");
            return;
        }
        // Set before the app ID check, so an empty ID on the first call is not retried by later
        // calls.
        this.initialized = true;
        VungleConfig.appId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_VideoAd, "Vungle", "ad_vungle_app_id");
        //视频配置中没有appid时，从插屏配置中读取
        if(TextUtils.isEmpty(VungleConfig.appId)) {
            VungleConfig.appId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "Vungle", "ad_vungle_app_id");
        }
        // The placement IDs are stored even when the app ID turns out to be empty.
        VungleConfig.videoPlacementId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_VideoAd, "Vungle", "ad_vungle_video_placementid");
        VungleConfig.interstitialPlacementId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "Vungle", "ad_vungle_inter_placementid");

        if(TextUtils.isEmpty(VungleConfig.appId)){
            Logger.info("Vungle  appid  is null");
            return;
        }
        
        // Vungle.init runs later on the main thread, so init returns before the SDK has started;
        // its outcome is visible only in the logs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vungle.init(VungleConfig.appId, activity.getApplicationContext(), new InitCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.debug("Vungle init success");
                    }

                    @Override
                    public void onError(Throwable cause) {
                        Logger.debug("Vugle init onFailure : " + cause.getCause());
                    }

                    @Override
                    public void onAutoCacheAdAvailable(String placementId) {
                        Logger.debug("Vugle init onAutoCacheAdAvailable : " + placementId);
                    }
                });
            }
        });
    }


    public void  whitelistActivities(Activity activity) {
        // Unlike in the other initializers, the flag is set before registration, so a failing
        // registerActivities call is not retried.
        if (activityWhitelisted){
            return;
        }else{
            activityWhitelisted = true;
            // 添加到白名单
            ManifestHelper.registerActivities(activity, Arrays.asList(
                    "com.vungle.warren.ui.VungleActivity",
                    "com.vungle.warren.ui.VungleWebViewActivity",
                    "com.vungle.warren.ui.VungleFlexViewActivity"));
        }
    }

}
