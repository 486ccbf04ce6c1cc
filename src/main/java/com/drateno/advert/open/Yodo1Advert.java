/*
 * Gives game code one static entry point for every ad type and activity lifecycle event,
 * delegating each call to the AdvertHelper singleton. Show and ready methods return the helper's
 * boolean unchanged, and the banner, native and lifecycle calls forward their arguments as they
 * are. Two public static flags hold global settings: log output, and whether ads load off Wi-Fi.
 * onStart and onStop do nothing.
 */
package com.drateno.advert.open;

import android.app.Activity;
import android.app.Application;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.config.Logger;

public class Yodo1Advert {
    /**
     * Kept in step with Logger by setOnLog. Assigning it directly does not change Logger.
     */
    public static boolean openLog = false;
    /**
     * Written only by setLoadAdForMobile, and this class never reads it.
     */
    public static boolean loadAdForTypeMobile = true;
    /**
     * Fetched once when the class is initialized, so every static method below uses the same
     * helper instance.
     */
    private static AdvertHelper helper = AdvertHelper.getInstance();

    /**
     * 设置是否打印日志．
     */
    public static void setOnLog(boolean on) {
        openLog = on;
        Logger.setLogEnabled(on);
        // The notice is logged after logging has been switched on, so it appears only when
        // enabling.
        if (openLog) {
            Logger.debug("Yodo1Advert 您当前处于测试模式");
        }
    }


    /**
     * 设置非Wifi状态是否加载广告，默认为true
     */
    public static void setLoadAdForMobile(boolean nonWifi) {
        loadAdForTypeMobile = nonWifi;
        Logger.debug("Yodo1Advert 非Wifi状态是否加载广告： " + loadAdForTypeMobile);
    }

    public static boolean showInterstitial(Activity activity, InterstitialCallback callback) {
        Logger.debug("call Yodo1Advert showInterstitialAd ...");
        // The returned boolean is the helper's result, passed through without interpretation.
        return helper.showInterstitialAd(activity, callback);
    }

    public static boolean interstitialIsReady(Activity activity) {
        Logger.debug("call Yodo1Advert interstitialAdReady ...");
        return helper.interstitialAdIsLoaded(activity);
    }

    public static boolean showVideo(Activity activity, VideoCallback callback) {
        Logger.debug("call Yodo1Advert showVideoAd ...");
        return helper.showVideoAd(activity, callback);
    }

    /**
     * Position and size are forwarded unchanged as floats; no units or ranges are checked here.
     */
    public static boolean showNative(Activity activity, float x, float y, float width, float height, NativeCallback callback) {
        Logger.debug("call Yodo1Advert showNative ...");
        return helper.showNativeAd(activity, x, y, width, height, callback);
    }

    public static boolean nativeIsReady(Activity activity) {
        return helper.nativeAdIsLoaded(activity);
    }

    public static void removeNative(Activity activity) {
        helper.removeNativeAd(activity);
    }

    public static boolean showSplash(Activity activity, SplashCallback callback) {
        Logger.debug("call Yodo1Advert showVideoAd ...");
        return helper.showSplashAd(activity, callback);
    }

    public static boolean videoIsReady(Activity activity) {
        Logger.debug("call Yodo1Advert videoAdIsLoaded ...");
        return helper.videoAdIsLoaded(activity);
    }

    public static void SetBannerAlign(Activity activity, int place) {
        Logger.debug("call Yodo1Advert setBannerAlign ...");
        // The int place value is passed through unchecked; its meaning is set by the helper.
        helper.alignBanner(activity, place);
    }

    public static void ShowBanner(Activity activity, BannerCallback callback) {
        Logger.debug("call Yodo1Advert showBanner ...");
        helper.showBannerAd(activity, callback);
    }

    public static void HideBanner(Activity activity) {
        Logger.debug("call Yodo1Advert hideBanner ...");
        // Both hide and remove call helper methods named as permanent; this class keeps no banner
        // state of its own.
        helper.hideBannerAdPermanently(activity);
    }

    public static void RemoveBanner(Activity activity) {
        Logger.debug("call Yodo1Advert removeBanner ...");
        helper.removeBannerAdPermanently(activity);
    }

    public static void createApp(Application app) {
        Logger.debug("call Yodo1Advert life cycle createApp ...");
        // Application-level setup, forwarded before any activity exists.
        helper.onCreateApplication(app);
    }

    public static void initSDK(Activity activity,String appKey) {
        Logger.debug("call Yodo1Advert life cycle initSDK ...");
        // The activity and app key go to the helper together; no other method here takes the key.
        helper.init(activity,appKey);
    }

    /**
     * Intentionally empty, like onStop: start and stop events are not forwarded to the helper.
     */
    public static void onStart(Activity activity) {

    }

    public static void onResume(Activity activity) {
        Logger.debug("call Yodo1Advert life cycle onResume ...");
        helper.onResume(activity);
    }

    public static void onStop(Activity activity) {

    }

    public static void onPause(Activity activity) {
        Logger.debug("call Yodo1Advert life cycle onPause ...");
        helper.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        Logger.debug("call Yodo1Advert life cycle onDestroy ...");
        helper.onDestroy(activity);
    }
}
