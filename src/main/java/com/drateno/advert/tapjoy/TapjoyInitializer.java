/*
 * Singleton that loads the Tapjoy app and placement IDs from OnlineAdConfig into TapjoyConfig,
 * connects the SDK once, and pairs activity start and stop calls. init refreshes the IDs on every
 * call but connects only while initialized is false; a failed connect clears that flag so the next
 * init retries. onResume and onPause toggle activityStarted, so Tapjoy sees each start followed by
 * one stop and never two starts in a row. whitelistActivities registers the SDK's activity classes
 * once.
 */
package com.drateno.advert.tapjoy;

import android.app.Activity;
import android.text.TextUtils;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.config.util.ManifestHelper;
import com.drateno.config.Logger;

import java.util.Arrays;
import java.util.Hashtable;

public class TapjoyInitializer {
    private static TapjoyInitializer instance;

    public static TapjoyInitializer getInstance() {
        if (instance == null) {
            instance = new TapjoyInitializer();
        }
        return instance;
    }

    public boolean initialized = false;

    // 初始化
    public void init(final Activity activity) {
        // The IDs are reread on every call, even after connecting, so config changes reach
        // TapjoyConfig. The video and interstitial IDs come from different platform sections.
        TapjoyConfig.appId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_VideoAd, "Tapjoy", "ad_tapjoy_appkey");
        TapjoyConfig.videoPlacementId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_VideoAd, "Tapjoy", "ad_tapjoy_placement_video");
        TapjoyConfig.interstitialPlacementId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "Tapjoy", "ad_tapjoy_placement_interstitial");
        if (!initialized) {
            // An empty app ID returns without setting initialized, so a later call can try again
            // once the config has an ID.
            if (TextUtils.isEmpty(TapjoyConfig.appId)) {
                return;
            }
            // Set before connect rather than in onConnectSuccess, so calls made while the
            // connection is pending do not start a second one.
            initialized = true;
            // 初始化SDK
            Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
            boolean enableLog = false;    // 是否开启调试日志
            if (enableLog) {
                connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
                Tapjoy.setDebugEnabled(true);
                TapjoyLog.setDebugEnabled(true);
            } else {
                connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
                Tapjoy.setDebugEnabled(false);
                TapjoyLog.setDebugEnabled(false);
            }
            Logger.info("AdvertCoreTapjoy, init ...");
            Tapjoy.setActivity(activity);
            Tapjoy.connect(activity.getApplicationContext(), TapjoyConfig.appId, connectFlags, new TJConnectListener() {

                @Override
                public void onConnectSuccess() {
                    Logger.info("Tapjoy  connectSuccess");
                }

                @Override
                public void onConnectFailure() {
                    Logger.info("Tapjoy  onConnectFail");
                    // Reopens the guard in init so the next call reconnects.
                    initialized = false;
                }
            });
        }
    }

    public boolean activityStarted = false;

    public void onResume(Activity activity) {
        // Example: the sequence onResume, onResume, onPause calls onActivityStart once and
        // onActivityStop once.
        if (!activityStarted) {
            activityStarted = true;
            Tapjoy.onActivityStart(activity);
        }
    }

    public void onPause(Activity activity) {
        if(activityStarted){
            activityStarted = false;
            Tapjoy.onActivityStop(activity);
        }
    }

    // 白名单
    private boolean activityWhitelisted = false;

    public void whitelistActivities(Activity activity) {
        if(!activityWhitelisted) {
            // 添加到白名单
            ManifestHelper.registerActivities(activity, Arrays.asList(
                    "com.tapjoy.TJAdUnitActivity",
                    "com.tapjoy.TJContentActivity",
                    "com.tapjoy.mraid.view.ActionHandler",
                    "com.tapjoy.mraid.view.Browser"));
            activityWhitelisted = true;
        }
    }
}
