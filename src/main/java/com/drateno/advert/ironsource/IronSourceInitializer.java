/*
 * Singleton that forwards activity resume and pause to the IronSource SDK and registers its ad
 * activities with ManifestHelper. The lifecycle calls are skipped, with an error logged, while
 * IronSourceConfig.appId is empty, so that field must be filled before onResume or onPause have
 * any effect. Activity registration is done at most once per process, guarded by
 * activityWhitelisted.
 */
package com.drateno.advert.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.drateno.config.util.ManifestHelper;
import com.drateno.config.Logger;

import java.util.Arrays;

public class IronSourceInitializer {
    private final String userIdKey = "userId";
    private boolean initialized = false;
    private static IronSourceInitializer instance;
    private IronSourceInitializer() {
    }

    public static IronSourceInitializer getInstance() {
        if (instance == null) {
            instance = new IronSourceInitializer();
        }
        return instance;
    }


    //---------------------------------------------------------------------------------生命周期 -------------------------------------------------------------------------------//

    public void onResume(Activity activity) {
        // An empty or null app ID means the SDK is not set up, so the call is not forwarded.
        if(TextUtils.isEmpty(IronSourceConfig.appId)){
            Logger.error("Supersonic  APPID  is null");
            return;
        }
        IronSource.onResume(activity);
    }

    public void onPause(Activity activity){
        if(TextUtils.isEmpty(IronSourceConfig.appId)){
            Logger.error("Supersonic  APPID  is null");
            return;
        }
        IronSource.onPause(activity);
    }

    //---------------------------------------------------------------------------------白名单 -------------------------------------------------------------------------------//
    private boolean activityWhitelisted = false;

    /**
     * The flag is set only after registerActivities returns, so if that call throws, the next call
     * tries again.
     */
    public void whitelistActivities(Activity activity) {
        if(!activityWhitelisted) {
            // 添加到白名单
            ManifestHelper.registerActivities(activity, Arrays.asList(
                    "com.ironsource.sdk.controller.ControllerActivity",
                    "com.ironsource.sdk.controller.InterstitialActivity",
                    "com.ironsource.sdk.controller.OpenUrlActivity"));
            activityWhitelisted = true;
        }
    }
}
