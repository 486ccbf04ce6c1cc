/*
 * Adapts the Vungle SDK to the InterstitialAdvert contract. It reads the app id and placement id
 * from static VungleConfig fields and leaves SDK start-up and activity whitelisting to
 * VungleInitializer. reloadInterstitialAdvert stores an event listener and calls loadAd with
 * vungleLoadAdCallback. showIntersititalAdvert stores a status listener and calls playAd with
 * vunglePlayAdCallback. The two listener fields are state shared with these callback objects, so
 * each new call redirects every later SDK event to the most recent listener.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.vungle.VungleConfig;
import com.drateno.advert.vungle.VungleInitializer;
import com.drateno.config.Logger;

public class AdvertAdaptervungle extends InterstitialAdvert {
    /**
     * Written by reloadInterstitialAdvert and read only by vungleLoadAdCallback.
     */
    private AdvertEventListener callback;
    /**
     * Written by showIntersititalAdvert and read only by vunglePlayAdCallback.
     */
    private AdvertStatusListener intersititalCallback;

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        VungleInitializer.getInstance().whitelistActivities(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        VungleInitializer.getInstance().init(activity);
    }

    @Override
    public void onResume(Activity activity) {

    }


    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void showIntersititalAdvert(Activity activity, AdvertStatusListener callback) {
        Logger.debug("Vungle, showVideoAdvert");
        // Stored before the checks below, so even an attempt that fails replaces the previous
        // listener.
        this.intersititalCallback = callback;

        // The app id is checked only when showing. Reload checks the placement id and whether the
        // SDK is initialized instead.
        if (TextUtils.isEmpty(VungleConfig.appId)) {
            Logger.warn("Vungle  appid  is null");
            callback.onErrorWithDetail(2, "Vungle  appid  is null", getAdvertCode());
            return;
        }

        if (TextUtils.isEmpty(VungleConfig.interstitialPlacementId)) {
            Logger.warn("Vungle intertitial placementid is null");
            callback.onErrorWithDetail(2, "Vungle  intertitial placementid  is null", getAdvertCode());
            return;
        }

        if (Vungle.canPlayAd(VungleConfig.interstitialPlacementId)) {
            // The second argument is null, so the SDK plays with its default settings.
            Vungle.playAd(VungleConfig.interstitialPlacementId, null, vunglePlayAdCallback);
        } else {
            callback.onErrorWithDetail(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, final AdvertEventListener callback) {
        this.callback = callback;

        if (TextUtils.isEmpty(VungleConfig.interstitialPlacementId)) {
            callback.onResultDetail(5, 0, "APPID 为空", getAdvertCode());
            Logger.warn("Vungle,  reloadInterstitialAdvert Interstitial PlacementId  is null");
            return;
        }

        Logger.debug("Vungle, reloadInterstitialAdvert");
        // When the SDK is not yet initialized, nothing is loaded and the callback gets status 6.
        if (Vungle.isInitialized()) {
            Vungle.loadAd(VungleConfig.interstitialPlacementId, vungleLoadAdCallback);
        } else {
            callback.onResultDetail(6, 0, "Vungle  is not initialized", getAdvertCode());
        }
    }

    private final LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId) {
            // Success is reported for whatever placement id the SDK passes in, without comparing
            // it to the configured one.
            if (callback != null) {
                callback.onResult(AdvertAdaptervungle.this.getAdvertCode());
            }
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            if (callback != null) {
                // The detail carries the throwable's cause rather than the throwable itself. A
                // null cause is concatenated as the text "null".
                callback.onResultDetail(6, 0, "异常码广告位： " + placementId + " 错误信息：" + throwable.getCause(), AdvertAdaptervungle.this.getAdvertCode());
            }
            Logger.debug("Vungle,  onError : " + placementId + "   Throwable : " + throwable.getCause());
        }
    };

    private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {

        @Override
        public void onAdStart(String placementId) {
            // Events for any placement other than the configured interstitial are ignored.
            if (placementId.equals(VungleConfig.interstitialPlacementId)) {
                if (null != intersititalCallback) {
                    intersititalCallback.onError(4, "Vungle");
                }
            }
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
            if (placementId.equals(VungleConfig.interstitialPlacementId)) {

                if (null != intersititalCallback) {
                    // Example: a CTA click sends status 2 and then status 0. Without a click only
                    // status 0 is sent, whether or not the ad was completed.
                    if (isCTAClicked) {
                        intersititalCallback.onError(2, "Vungle");
                    }
                    intersititalCallback.onError(0, "Vungle");
                }
            }
        }

        @Override
        public void onError(String placementId, Throwable throwable) {

            Logger.debug("Vungle,  onError : " + placementId + "   Throwable : " + throwable.getCause());
            // Unlike start and end, play errors are not filtered by placement id.
            if (null != intersititalCallback) {
                intersititalCallback.onErrorWithDetail(2, "异常码广告位： " + placementId + " 错误信息：" + throwable.getCause(), "Vungle");
            }
        }
    };
    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // There is no empty check here, unlike showIntersititalAdvert, so the configured id goes
        // straight to the SDK.
        return Vungle.canPlayAd(VungleConfig.interstitialPlacementId);
    }

    @Override
    public String getAdvertCode() {
        return "Vungle";
    }

}
