/*
 * Starts the ad SDKs behind AdMob once per process, using the online ad configuration, and
 * registers the ad activity with ManifestHelper once. A single lazily created instance holds two
 * flags, so only the first call to registerActivities or to initialize does any work. initialize
 * reads the app ids through OnlineAdConfig.getConfigValue, so the configuration must already be
 * loaded in OnlineConfigManager.
 */
package com.drateno.advert.adapter.admob;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.config.Logger;
import com.drateno.config.util.ManifestHelper;

import io.presage.Presage;

import java.util.Arrays;

public class AdMobInitializer {
    private static AdMobInitializer instance;

    private AdMobInitializer() {
    }

    public static AdMobInitializer getInstance() {
        if (instance == null) {
            instance = new AdMobInitializer();
        }
        return instance;
    }

    private boolean activitiesRegistered = false;

    public void registerActivities(Activity activity) {
        if (!activitiesRegistered) {
            ManifestHelper.registerActivities(activity, Arrays.asList(
                    "com.google.android.gms.ads.AdActivity"
            ));
            activitiesRegistered = true;
        }
    }

    private boolean initialized = false;

    public void initialize(Activity activity) {

        if (!initialized) {
            // The flag is set before any lookup, so a call that finds no app id still counts as
            // done, and later calls do not look again.
            initialized = true;
            String admobAppId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_BannerAd, "AdMob", "ad_admob_banner_appId");
            String oguryAppId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "AdMob", "ad_admob_interstitial_oguryappid");
            // getConfigValue returns an empty string when a key is missing, so the lookup falls
            // through the banner, then the video, then the interstitial configuration.
            if (TextUtils.isEmpty(admobAppId))
                admobAppId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_VideoAd, "AdMob", "ad_admob_video_appId");
            if (TextUtils.isEmpty(admobAppId))
                admobAppId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "AdMob", "ad_admob_interstitial_appId");

            if (!TextUtils.isEmpty(admobAppId)) {
                AppLovinSdk.initializeSdk(activity);
                MobileAds.initialize(activity.getApplicationContext(), admobAppId);

                if (!TextUtils.isEmpty(oguryAppId)) {
                    Logger.info("AdMob  聚合 Ogury ： " + oguryAppId);
                    Presage.getInstance().start(oguryAppId, activity);
                }

            }
        }
    }
}
