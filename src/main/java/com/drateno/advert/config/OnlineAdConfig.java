/*
 * Reads per-ad-type settings out of the JSON held by OnlineConfigManager: a master switch, a
 * config object per ad network, a control list, and a timing value for interstitial and banner
 * ads. Each getter fetches the current JSON on every call and picks the key for the given
 * AdPlatform. It falls back to a fixed default when the JSON is null, when the key is absent or
 * JSON null, or when parsing fails. Nested config and control values are parsed again from their
 * string form into a JSONObject or JSONArray on each read. Results come back as strings, and
 * callers convert them to numbers themselves.
 */
package com.drateno.advert.config;

import com.drateno.config.Logger;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineAdConfig {


    /**
     * These are top-level keys of the online JSON, grouped by ad type. Control keys hold an array
     * of network entries, Config keys hold an object of per-network settings, and MasterSwitch
     * keys hold a plain string.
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
     * These are the field names read inside each network's control entry by getAdControls.
     */
    private static String maxShowTimesKey = "maxShowTimes";

    private static String ratioKey = "ratio";



    /**
     * Selects which group of keys a getter reads. getInterstitialAdInterval and
     * getBannerAdSwitchingCycle each honour only one of these values and return their default for
     * the rest.
     */
    public enum AdPlatform {
        Platform_InterstitialAd,
        Platform_VideoAd,
        Platform_BannerAd,
        Platform_NativeAd,
        Platform_SplashAd
    }

    /**
     * Returns the interstitial interval as text. It returns "0" when the platform is not
     * Platform_InterstitialAd, or when the key is missing or JSON null.
     */
    public static String getInterstitialAdInterval(AdPlatform platform) {
        String interstitialAdInterval = "0";
        try {
            JSONObject onlineConfigsJson = OnlineConfigManager.getInstance().getConfigJson();
            if (platform == AdPlatform.Platform_InterstitialAd) {//插屏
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
     * Follows the same pattern as the interval getter, with a default of "30", and reads the key
     * only for Platform_BannerAd. For example, Platform_VideoAd always yields "30".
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
     * Returns the master switch string for the platform, or "off" when the JSON is null or the key
     * is absent. The stored value is passed through unchanged, so callers compare it themselves.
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
     * Looks up one setting for one ad network. The platform's config key holds an object keyed by
     * network name, and each network maps to an object of settings. Returns an empty string when
     * anything along that path is missing or fails to parse.
     */
    public static String getConfigValue(AdPlatform platform, String platformName, String key) {
        String value = "";
        try {
            JSONObject onlineConfigsJson = OnlineConfigManager.getInstance().getConfigJson();
            JSONObject platformConfig = null;
            if (onlineConfigsJson != null) {
                Logger.debug("keyConfig==" + onlineConfigsJson.toString());
                if (platform == AdPlatform.Platform_InterstitialAd) {//插屏
                    if (!onlineConfigsJson.isNull(interstitialAdConfigKey)) {
                        // The value is parsed from its string form, so it may be stored either as
                        // a nested object or as JSON text. A malformed string throws, and the
                        // method then returns "".
                        platformConfig = new JSONObject(onlineConfigsJson.optString(interstitialAdConfigKey));
                    }
                } else if (platform == AdPlatform.Platform_BannerAd) {//横幅
                    if (!onlineConfigsJson.isNull(bannerAdConfigKey)) {
                        platformConfig = new JSONObject(onlineConfigsJson.optString(bannerAdConfigKey));
                    }
                } else if (platform == AdPlatform.Platform_VideoAd) {//视频
                    if (!onlineConfigsJson.isNull(videoAdConfigKey)) {
                        platformConfig = new JSONObject(onlineConfigsJson.optString(videoAdConfigKey));
                    }
                } else if (platform == AdPlatform.Platform_SplashAd) {//开屏
                    if (!onlineConfigsJson.isNull(splashAdConfigKey)) {
                        platformConfig = new JSONObject(onlineConfigsJson.optString(splashAdConfigKey));
                    }
                } else if (platform == AdPlatform.Platform_NativeAd) {//原生
                    if (!onlineConfigsJson.isNull(nativeAdConfigKey)) {
                        platformConfig = new JSONObject(onlineConfigsJson.optString(nativeAdConfigKey));
                    }
                }
                JSONObject networkConfig = null;
                if (platformConfig != null) {
                    // The exact name is tried first, then its lower-case form. For example,
                    // platformName "AdMob" against a config keyed "admob" is found on the second
                    // test. If the name key's value is not an object, optJSONObject returns null
                    // and the result is "".
                    if (!platformConfig.isNull(platformName)) {
                        networkConfig = platformConfig.optJSONObject(platformName);
                    } else if (!platformConfig.isNull(platformName.toLowerCase())) {
                        networkConfig = platformConfig.optJSONObject(platformName.toLowerCase());
                    }
                    if (networkConfig != null) {
                        if (!networkConfig.isNull(key)) {
                            value = networkConfig.optString(key);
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
     * Builds a flat list of AdControl from the platform's control array. Each array element is an
     * object whose keys are network codes and whose values hold ratio and maxShowTimes. Returns an
     * empty list when the JSON or the key is missing.
     */
    public static List<AdControl> getAdControls(AdPlatform platform) {
        List<AdControl> controlList = new ArrayList<>();
        try {
            JSONObject onlineConfigsJson = OnlineConfigManager.getInstance().getConfigJson();

            JSONArray controlArray = null;
            if (onlineConfigsJson != null) {
                if (platform == AdPlatform.Platform_InterstitialAd) {//插屏
                    if (!onlineConfigsJson.isNull(interstitialAdControlKey)) {
                        controlArray = new JSONArray(onlineConfigsJson.optString(interstitialAdControlKey));
                        Logger.debug("InterstitialAdControl : " + controlArray.toString());
                    }
                } else if (platform == AdPlatform.Platform_BannerAd) {//横幅
                    if (!onlineConfigsJson.isNull(bannerAdControlKey)) {
                        controlArray = new JSONArray(onlineConfigsJson.optString(bannerAdControlKey));
                        Logger.debug("BannerAdControl : " + controlArray.toString());
                    }
                } else if (platform == AdPlatform.Platform_VideoAd) {//视频
                    if (!onlineConfigsJson.isNull(videoAdControlKey)) {
                        controlArray = new JSONArray(onlineConfigsJson.optString(videoAdControlKey));
                        Logger.debug("VideoAdControl : " + controlArray.toString());
                    }
                } else if (platform == AdPlatform.Platform_SplashAd) {//开屏
                    if (!onlineConfigsJson.isNull(splashAdControlKey)) {
                        controlArray = new JSONArray(onlineConfigsJson.optString(splashAdControlKey));
                        Logger.debug("SplashAdControl : " + controlArray.toString());
                    }
                } else if (platform == AdPlatform.Platform_NativeAd) {//原生
                    if (!onlineConfigsJson.isNull(nativeAdControlKey)) {
                        controlArray = new JSONArray(onlineConfigsJson.optString(nativeAdControlKey));
                        Logger.debug("NativeAdControl : " + controlArray.toString());
                    }
                }
                // Worked example:
                // [{"AdMob":{"ratio":"60","maxShowTimes":"5"}},{"Other":{"ratio":"40"}}] gives two
                // entries. The first is advertCode "admob" with ratio "60" and maxShowTimes "5";
                // the second is "other" with ratio "40" and maxShowTimes null.
                if (controlArray != null) {
                    for (int i = 0; i < controlArray.length(); i++) {
                        // Each element is parsed again from its string form, so elements must be
                        // JSON objects. One element may carry several network keys, and each key
                        // produces its own AdControl.
                        JSONObject controlEntry = new JSONObject(controlArray.get(i).toString());
                        Iterator<String> it = controlEntry.keys();
                        while (it.hasNext()) {
                            // A new AdControl is made for each key, and codes are lower-cased, so
                            // "AdMob" and "admob" give the same advertCode.
                            AdControl adControl = new AdControl();
                            String key = it.next();
                            JSONObject controlValues = new JSONObject(controlEntry.optString(key));
                            Logger.debug("obj_advertCode : " + controlValues.toString());
                            if (!controlValues.isNull(ratioKey))
                                adControl.setRatio(controlValues.optString(ratioKey));
                            if (!controlValues.isNull(maxShowTimesKey))
                                adControl.setMaxShowTimes(controlValues.optString(maxShowTimesKey));
                            adControl.setAdvertCode(key.toLowerCase());
                            controlList.add(adControl);

                        }

                    }

                }

            }
        } catch (JSONException e) {
            // A parse failure stops the loop but keeps the entries already added, so the returned
            // list may be partial rather than empty.
            e.printStackTrace();
        }
        Logger.debug("Yodo1OnlineConfig " + platform + "Control   ：" + controlList.toString());
        return controlList;

    }

}
