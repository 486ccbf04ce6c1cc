/*
 * Turns online configuration into feature switches and ad timing values. Switches come either from
 * the per-platform ad master switch or from OnlineConfigManager keys looked up with a default of
 * "off". A switch counts as enabled only when its value, trimmed and lower-cased with the default
 * locale, equals "on"; null, empty or any other text gives false. Intervals are read as whole
 * seconds and multiplied by 1000, falling back to 0, or 30 seconds for banners, when the value is
 * empty or not a number. Every method is static and reads its value on each call, so callers need
 * no set-up order.
 */
package com.drateno.advert.config2;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.config.Logger;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.util.Locale;

public class AdSwitchConfig {

    /**
     * These three keys are only read through OnlineConfigManager with "off" as the default, so a
     * key missing from the online config turns its feature off.
     */
    private static String chineseAdSwitchKey = "Platform_AdSwitchInChinese"; //是否播放中国区域广告开关
    // 获取是否需要请求权限的开关
    private static String permissionRequestKey = "Platform_RequestPermisson";
    // 获取反馈及错误收集开关
    private static String feedbackAdSwitchKey = "Platform_Feedback_SwitchAd";

    /**
     * 获取开屏广告是否开启 YodoYOnlineConfig
     *
     * @return true 打开 false 关闭
     */
    public static boolean isSplashAdEnabled() {
        String splashAdMasterSwitch = OnlineAdConfig.getAdMasterSwitch(OnlineAdConfig.AdPlatform.Platform_SplashAd);
        Logger.info("Yodo1Advert, 获取开屏开关： " + splashAdMasterSwitch);
        // The value is trimmed and lower-cased before comparing, so " ON " enables the splash ad
        // while "yes", "1" or null disable it.
        if (!TextUtils.isEmpty(splashAdMasterSwitch) && "on".equals(splashAdMasterSwitch.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    /**
     * 获取NativeAd 是否开启 YodoYOnlineConfig
     *
     * @return true 打开 false 关闭
     */
    public static boolean isNativeAdEnabled() {
        String nativeAdMasterSwitch = OnlineAdConfig.getAdMasterSwitch(OnlineAdConfig.AdPlatform.Platform_NativeAd);
        Logger.info("Yodo1Advert, 获取Native开关： " + nativeAdMasterSwitch);
        if (!TextUtils.isEmpty(nativeAdMasterSwitch) && "on".equals(nativeAdMasterSwitch.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    /**
     * 获取插屏广告是否开启
     *
     * @return true 开 false 关
     */
    public static boolean isInterstitialAdEnabled() {
        // 默认情况下， Interstitial 广告关闭，后台需要设置
        String interstitialAdMasterSwitch = OnlineAdConfig.getAdMasterSwitch(OnlineAdConfig.AdPlatform.Platform_InterstitialAd);
        // Unlike the splash and native checks, this one does not log the raw value, so a wrong
        // backend entry only shows up as a false result.
        if (!TextUtils.isEmpty(interstitialAdMasterSwitch) && "on".equals(interstitialAdMasterSwitch.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    /**
     * 激励视频是否开启
     *
     * @return true 开 false 关
     */
    public static boolean isVideoAdEnabled() {

        // 默认情况下， 激励视频打开广告关闭，后台需要控制
        String videoAdMasterSwitch = OnlineAdConfig.getAdMasterSwitch(OnlineAdConfig.AdPlatform.Platform_VideoAd);
        if (!TextUtils.isEmpty(videoAdMasterSwitch) && "on".equals(videoAdMasterSwitch.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    /**
     * 获取BannerAd 是否开启
     *
     * @return true 开 false 关
     */
    public static boolean isBannerAdEnabled() {
        // 默认情况下， bannerAd 打开广告关闭，后台需要控制
        String bannerAdMasterSwitch = OnlineAdConfig.getAdMasterSwitch(OnlineAdConfig.AdPlatform.Platform_BannerAd);
        if (!TextUtils.isEmpty(bannerAdMasterSwitch) && "on".equals(bannerAdMasterSwitch.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }


    /**
     * 获取Interstitial 广告展示间隔 YodoYOnlineConfig
     *
     * @return 时间间隔，默认返回0
     */
    public static long getInterstitialIntervalMillis() {
        String interstitialAdInterval = OnlineAdConfig.getInterstitialAdInterval(OnlineAdConfig.AdPlatform.Platform_InterstitialAd);
        if (!TextUtils.isEmpty(interstitialAdInterval)) {
            try {
                long interval = Long.parseLong(interstitialAdInterval);
                // The config value is in seconds, so "15" becomes 15000 ms. The string is not
                // trimmed, so " 15" or "1.5" throws NumberFormatException and the method falls
                // through to 0.
                return interval * 1000;
            } catch (NumberFormatException e) {
                Logger.error("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 获取Native 广告展示间隔 YodoYOnlineConfig
     *
     * @return 时间间隔，默认返回0
     */
    public static long getNativeIntervalMillis() {
        // Reads the interval field under the native platform entry rather than the interstitial
        // one; parsing, unit conversion and the 0 fallback are the same as for the interstitial
        // interval.
        String interstitialAdInterval = OnlineAdConfig.getInterstitialAdInterval(OnlineAdConfig.AdPlatform.Platform_NativeAd);
        if (!TextUtils.isEmpty(interstitialAdInterval)) {
            try {
                long interval = Long.parseLong(interstitialAdInterval);
                return interval * 1000;
            } catch (NumberFormatException e) {
                Logger.error("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 获取Banner广告切换循环时间 YodoYOnlineConfig
     *
     * @return 时间间隔，默认返回30秒
     */
    public static long getBannerIntervalMillis() {
        String bannerAdSwitchingCycle = OnlineAdConfig.getBannerAdSwitchingCycle(OnlineAdConfig.AdPlatform.Platform_BannerAd);
        // Returned only when the value is empty or fails to parse; an explicit "0" parses and
        // yields 0 ms, not this default.
        long defaultInterval = 30 * 1000;
        if (!TextUtils.isEmpty(bannerAdSwitchingCycle)) {
            try {
                long interval = Long.parseLong(bannerAdSwitchingCycle);
                return interval * 1000;
            } catch (NumberFormatException e) {
                Logger.error("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
            }
        }
        return defaultInterval;
    }

    /**
     * Returns true only when the switch is "on" and the activity's configured locale country is
     * not "CN". For example, with the switch on, a zh_CN locale gives false, en_US gives true, and
     * a locale with no country ("") also gives true. With the switch off the country is never
     * read.
     */
    public static boolean isAdSwitchEnabledOutsideChina(Activity activity) {
        String adSwitchInChinese = OnlineConfigManager.getInstance().getConfigValue(chineseAdSwitchKey, "off");
        if (!TextUtils.isEmpty(adSwitchInChinese) && "on".equals(adSwitchInChinese.trim().toLowerCase(Locale.getDefault()))) {
            String countryCode = activity.getResources().getConfiguration().locale.getCountry();
            if (countryCode.equals("CN")) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same "on" test as the ad switches; the raw value is logged at debug level before
     * the check.
     */
    public static boolean isPermissionRequestEnabled() {
        // 获取是否需要请求权限的开关
        String permissionRequestEnable = OnlineConfigManager.getInstance().getConfigValue(permissionRequestKey, "off");
        Logger.debug("权限请求开关 ： " + permissionRequestEnable);
        if (!TextUtils.isEmpty(permissionRequestEnable) && "on".equals(permissionRequestEnable.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    // 获取反馈及错误收集开关
    public static boolean isErrorReportEnabled() {
        // The config entry is the feedback switch key, and its raw value is logged before the same
        // "on" test.
        String feedbackAdSwitch = OnlineConfigManager.getInstance().getConfigValue(feedbackAdSwitchKey, "off");
        Logger.debug("错误信息收集 ： " + feedbackAdSwitch);
        if (!TextUtils.isEmpty(feedbackAdSwitch) && "on".equals(feedbackAdSwitch.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }
}
