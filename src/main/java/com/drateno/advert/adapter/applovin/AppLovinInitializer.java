/*
 * Registers the activities and the manifest meta-data key that the AppLovin SDK uses, and starts
 * that SDK, through a single lazily created instance. Each method has its own flag, so only its
 * first call does any work.
 */
package com.drateno.advert.adapter.applovin;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.drateno.config.Logger;
import com.drateno.config.util.ManifestHelper;

import java.util.Arrays;

public class AppLovinInitializer {
    private static AppLovinInitializer instance;

    private AppLovinInitializer() {
    }

    public static AppLovinInitializer getInstance() {
        if (instance == null) {
            instance = new AppLovinInitializer();
        }
        return instance;
    }


    private boolean activitiesRegistered = false;

    public void registerActivities(Activity activity) {
        if (!activitiesRegistered) {
            ManifestHelper.registerActivities(activity, Arrays.asList(
                    "com.applovin.adview.AppLovinInterstitialActivity"
                    , "com.applovin.adview.AppLovinConfirmationActivity"
            ));
            // The SDK key meta-data entry is registered together with the activities and shares
            // their flag, so both happen only once.
            ManifestHelper.registerMetaData(activity, Arrays.asList(
                    "applovin.sdk.key"
            ));
            activitiesRegistered = true;
        }
    }

    private boolean initialized = false;

    public void initialize(Activity activity) {
        if (!initialized) {
            // The flag below is set as soon as this call returns, not in the listener, so a second
            // call made before the callback fires does not start the SDK again.
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    Logger.debug("AppLovin SDK is initialized : " + configuration.getConsentDialogState().name());
                }
            });
            initialized = true;
        }
    }
}
