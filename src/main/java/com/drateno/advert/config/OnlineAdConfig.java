package com.drateno.advert.config;

import com.drateno.config.Logger;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads ad settings from the online config JSON. Every getter falls back to its default when the
 * config, key or nested value is missing.
 */
public class OnlineAdConfig {


    /**
     * Top-level keys in the online config. Changing one breaks lookup against the server config.
     */
    private static String videoAdControlKey = "Platform_VideoAdControl";
    private static String videoAdConfigKey = "Platform_VideoAdConfig";
    private static String videoAdMasterSwitchKey = "Platform_VideoAdMasterSwitch";

    private static String interstitialAdMasterSwitchKey = "Platform_InterstitialAdMasterSwitch";
    private static String interstitialAdControlKey = "Platform_InterstitialAdControl";
    private static String interstitialAdConfigKey = "Platform_InterstitialAdConfig";
    private static String interstitialAdIntervalKey = "Platform_InterstitialAdInterval";


    private static String bannerAdMasterSwitchKey = "Platform_BannerAdMasterSwitch";
    private static String bannerAdControlKey = "Platform_BannerAdControl";
    private static String bannerAdConfigKey = "Platform_BannerAdConfig";
    private static String bannerAdSwitchingCycleKey = "Platform_BannerAdSwitchingCycle";


    private static String nativeAdMasterSwitchKey = "Platform_NativeAdMasterSwitch";
    private static String nativeAdControlKey = "Platform_NativeAdControl";
    private static String nativeAdConfigKey = "Platform_NativeAdConfig";

    private static String splashAdMasterSwitchKey = "Platform_SplashAdMasterSwitch";
    private static String splashAdControlKey = "Platform_SplashAdControl";
    private static String splashAdConfigKey = "Platform_SplashAdConfig";


    /**
     * Field names inside each per-network control object.
     */
    private static String maxShowTimesKey = "maxShowTimes";

    private static String ratioKey = "ratio";



    public enum AdPlatform {
        Platform_InterstitialAd,
        Platform_VideoAd,
        Platform_BannerAd,
        Platform_NativeAd,
        Platform_SplashAd
    }

    /**
     * Only the interstitial platform has an interval key, so any other platform always gets "0".
     */
    public static String getInterstitialAdInterval(AdPlatform platform) {
        String interstitialAdInterval = "0";
        try {
            JSONObject onlineConfigsJson = OnlineConfigManager.getInstance().getConfigJson();
            if (platform == AdPlatform.Platform_InterstitialAd) {//插屏
                // isNull is also true for an absent key, so a missing or JSON-null entry keeps the
                // default.
                if (onlineConfigsJson != null && !onlineConfigsJson.isNull(interstitialAdIntervalKey)) {
                    interstitialAdInterval = onlineConfigsJson.optString(interstitialAdIntervalKey);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("Yodo1OnlineConfig " + platform + "  时间间隔 ： " + interstitialAdInterval);
        return interstitialAdInterval;

    }

    /**
     * Defaults to "30". Platforms other than banner always get the default.
     */
    public static String getBannerAdSwitchingCycle(AdPlatform platform) {
        String bannerAdSwitchingCycle = "30";
        try {
            JSONObject onlineConfigsJson = OnlineConfigManager.getInstance().getConfigJson();
            if (platform == AdPlatform.Platform_BannerAd) {//横幅
                if (onlineConfigsJson != null && !onlineConfigsJson.isNull(bannerAdSwitchingCycleKey)) {
                    bannerAdSwitchingCycle = onlineConfigsJson.optString(bannerAdSwitchingCycleKey);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("Yodo1OnlineConfig " + platform + "  循环时间 ： " + bannerAdSwitchingCycle);
        return bannerAdSwitchingCycle;

    }


    /**
     * Returns the raw string from the config, such as "on" or "off". Callers must compare it
     * themselves, and a missing key means "off".
     */
    public static String getAdMasterSwitch(AdPlatform platform) {
        //全部的都默认的是关
        String master = "off";
        try {
            JSONObject onlineConfigsJson = OnlineConfigManager.getInstance().getConfigJson();
            if (platform == AdPlatform.Platform_InterstitialAd) {//插屏
                if (onlineConfigsJson != null && !onlineConfigsJson.isNull(interstitialAdMasterSwitchKey)) {
                    master = onlineConfigsJson.optString(interstitialAdMasterSwitchKey);
                }
            } else if (platform == AdPlatform.Platform_BannerAd) {//横幅
                if (onlineConfigsJson != null && !onlineConfigsJson.isNull(bannerAdMasterSwitchKey)) {
                    master = onlineConfigsJson.optString(bannerAdMasterSwitchKey);
                }
            } else if (platform == AdPlatform.Platform_VideoAd) {//视频
                if (onlineConfigsJson != null && !onlineConfigsJson.isNull(videoAdMasterSwitchKey)) {
                    master = onlineConfigsJson.optString(videoAdMasterSwitchKey);
                }
            } else if (platform == AdPlatform.Platform_SplashAd) {//开屏
                if (onlineConfigsJson != null && !onlineConfigsJson.isNull(splashAdMasterSwitchKey)) {
                    master = onlineConfigsJson.optString(splashAdMasterSwitchKey);
                }
            } else if (platform == AdPlatform.Platform_NativeAd) {//原生
                if (onlineConfigsJson != null && !onlineConfigsJson.isNull(nativeAdMasterSwitchKey)) {
                    master = onlineConfigsJson.optString(nativeAdMasterSwitchKey);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("Yodo1OnlineConfig " + platform + "  开关 ： " + master);
        return master;
    }


    /**
     * Looks up config[platform ad config][platformName][key] and returns "" whenever any level is
     * missing. A malformed nested JSON string also yields "" because the JSONException is caught.
     */
    public static String getConfigValue(AdPlatform platform, String platformName, String key) {
        String value = "";
        try {
            JSONObject onlineConfigsJson = OnlineConfigManager.getInstance().getConfigJson();
            JSONObject obj_PlatformName = null;
            if (onlineConfigsJson != null) {
                Logger.debug("keyConfig==" + onlineConfigsJson.toString());
                if (platform == AdPlatform.Platform_InterstitialAd) {//插屏
                    if (!onlineConfigsJson.isNull(interstitialAdConfigKey)) {
                        // The platform config is stored as a JSON string, not a nested object, so
                        // it is parsed again here.
                        obj_PlatformName = new JSONObject(onlineConfigsJson.optString(interstitialAdConfigKey));
                    }
                } else if (platform == AdPlatform.Platform_BannerAd) {//横幅
                    if (!onlineConfigsJson.isNull(bannerAdConfigKey)) {
                        obj_PlatformName = new JSONObject(onlineConfigsJson.optString(bannerAdConfigKey));
                    }
                } else if (platform == AdPlatform.Platform_VideoAd) {//视频
                    if (!onlineConfigsJson.isNull(videoAdConfigKey)) {
                        obj_PlatformName = new JSONObject(onlineConfigsJson.optString(videoAdConfigKey));
                    }
                } else if (platform == AdPlatform.Platform_SplashAd) {//开屏
                    if (!onlineConfigsJson.isNull(splashAdConfigKey)) {
                        obj_PlatformName = new JSONObject(onlineConfigsJson.optString(splashAdConfigKey));
                    }
                } else if (platform == AdPlatform.Platform_NativeAd) {//原生
                    if (!onlineConfigsJson.isNull(nativeAdConfigKey)) {
                        obj_PlatformName = new JSONObject(onlineConfigsJson.optString(nativeAdConfigKey));
                    }
                }
                JSONObject obj_key = null;
                if (obj_PlatformName != null) {
                    // The exact network name is tried first and the lowercased name second. For
                    // example, "AdMob" falls back to "admob".
                    if (!obj_PlatformName.isNull(platformName)) {
                        obj_key = obj_PlatformName.optJSONObject(platformName);
                    } else if (!obj_PlatformName.isNull(platformName.toLowerCase())) {
                        obj_key = obj_PlatformName.optJSONObject(platformName.toLowerCase());
                    }
                    if (obj_key != null) {
                        if (!obj_key.isNull(key)) {
                            value = obj_key.optString(key);
                        }
                    }
                }

            }
            Logger.debug("Yodo1OnlineConfig " + platform + "  key ： " + key + "   " + value);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;

    }


    /**
     * Builds the control list for one platform. A missing config gives an empty list, never null.
     */
    public static List<AdControl> getAdControls(AdPlatform platform) {
        List<AdControl> controlList = new ArrayList<>();
        try {
            JSONObject onlineConfigsJson = OnlineConfigManager.getInstance().getConfigJson();

            JSONArray array_PlatformName = null;
            if (onlineConfigsJson != null) {
                if (platform == AdPlatform.Platform_InterstitialAd) {//插屏
                    if (!onlineConfigsJson.isNull(interstitialAdControlKey)) {
                        // The control array is likewise stored as a string and must be parsed.
                        array_PlatformName = new JSONArray(onlineConfigsJson.optString(interstitialAdControlKey));
                        Logger.debug("InterstitialAdControl : " + array_PlatformName.toString());
                    }
                } else if (platform == AdPlatform.Platform_BannerAd) {//横幅
                    if (!onlineConfigsJson.isNull(bannerAdControlKey)) {
                        array_PlatformName = new JSONArray(onlineConfigsJson.optString(bannerAdControlKey));
                        Logger.debug("BannerAdControl : " + array_PlatformName.toString());
                    }
                } else if (platform == AdPlatform.Platform_VideoAd) {//视频
                    if (!onlineConfigsJson.isNull(videoAdControlKey)) {
                        array_PlatformName = new JSONArray(onlineConfigsJson.optString(videoAdControlKey));
                        Logger.debug("VideoAdControl : " + array_PlatformName.toString());
                    }
                } else if (platform == AdPlatform.Platform_SplashAd) {//开屏
                    if (!onlineConfigsJson.isNull(splashAdControlKey)) {
                        array_PlatformName = new JSONArray(onlineConfigsJson.optString(splashAdControlKey));
                        Logger.debug("SplashAdControl : " + array_PlatformName.toString());
                    }
                } else if (platform == AdPlatform.Platform_NativeAd) {//原生
                    if (!onlineConfigsJson.isNull(nativeAdControlKey)) {
                        array_PlatformName = new JSONArray(onlineConfigsJson.optString(nativeAdControlKey));
                        Logger.debug("NativeAdControl : " + array_PlatformName.toString());
                    }
                }
                if (array_PlatformName != null) {
                    for (int i = 0; i < array_PlatformName.length(); i++) {
                        // Each array element is an object that may hold several network keys. Each
                        // key becomes its own AdControl, so [{"A":{..},"B":{..}}] yields two
                        // entries.
                        JSONObject obj_AdControls = new JSONObject(array_PlatformName.get(i).toString());
                        Iterator<String> it = obj_AdControls.keys();
                        while (it.hasNext()) {
                            AdControl adControl = new AdControl();
                            String key = it.next().toString();
                            // The value under each network key is parsed as an object holding
                            // ratio and maxShowTimes.
                            JSONObject obj_advertCode = new JSONObject(obj_AdControls.optString(key));
                            Logger.debug("obj_advertCode : " + obj_advertCode.toString());
                            if (!obj_advertCode.isNull(ratioKey))
                                adControl.setRatio(obj_advertCode.optString(ratioKey));
                            if (!obj_advertCode.isNull(maxShowTimesKey))
                                adControl.setMaxShowTimes(obj_advertCode.optString(maxShowTimesKey));
                            // Codes are lowercased so they match regardless of the server's
                            // casing.
                            adControl.setAdvertCode(key.toLowerCase());
                            controlList.add(adControl);

                        }

                    }

                }

            }
        } catch (JSONException e) {
            // A parse failure stops the loop, and the list keeps only the entries added before it.
            e.printStackTrace();
        }
        Logger.debug("Yodo1OnlineConfig " + platform + "Control   ：" + controlList.toString());
        return controlList;

    }

}
