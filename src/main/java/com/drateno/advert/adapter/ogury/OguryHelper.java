/*
 * Keeps one process-wide helper that registers the two io.presage activities through
 * ManifestHelper and starts Presage with the app id from the online config, each step guarded by
 * its own flag so it runs at most once.
 */
package com.drateno.advert.adapter.ogury;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.config.Logger;
import com.drateno.config.util.ManifestHelper;

import io.presage.Presage;

import java.util.Arrays;

/**
 * Starts the Ogury (io.presage) SDK once per process, with the app id from the online config.
 */
public class OguryHelper {
    private static OguryHelper instance;

    private OguryHelper() {
    }

    /**
     * Created on first call and reused after that.
     */
    public static OguryHelper getInstance() {
        if (instance == null) {
            instance = new OguryHelper();
        }
        return instance;
    }

    private boolean activitiesRegistered = false;

    public void validateIntegration(Activity activity) {
        if (!activitiesRegistered) {
            ManifestHelper.registerActivities(activity, Arrays.asList(
                    "io.presage.EulaActivity"
                    , "io.presage.interstitial.ui.InterstitialActivity"
            ));
            activitiesRegistered = true;
        }
    }

    private boolean initialized = false;

    public void initialize(Activity activity) {
        if (!initialized) {
            // The flag is set before the id is read, so a missing app id is not retried; Presage
            // then stays unstarted for the process.
            initialized = true;
            // The app id is taken from the video config first, then interstitial.
            String appId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_VideoAd, "ogury", "ad_ogury_app_id");
            if (TextUtils.isEmpty(appId))
                appId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "ogury", "ad_ogury_app_id");
            // With no app id in either config section, the failure is only logged.
            if (TextUtils.isEmpty(appId)) {
                Logger.info("ogury  appId  null ");
                return;
            }
            Presage.getInstance().start(appId, activity);
        }
    }
}
