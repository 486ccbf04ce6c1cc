/*
 * Drives interstitials through the IronSource mediation SDK. Its static API holds the ad state, so
 * the adapter keeps only two listener references. onCreate reads the app id from the online config
 * into the shared IronSourceConfig.appId, and when the id is present it initializes the SDK for
 * the interstitial unit and registers listener. reloadInterstitialAdvert asks the SDK to load, and
 * showIntersititalAdvert shows on the UI thread if the SDK reports an ad ready. The listener
 * forwards readiness and load failures to the reload listener, and show, click and close events to
 * the show listener.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.advert.ironsource.IronSourceConfig;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.config.Logger;

public class AdvertAdaptersupersonic extends InterstitialAdvert {

    /**
     * Set by each show call. Read by listener's show, click, close and show-failure callbacks.
     */
    private AdvertStatusListener intersititalCallback;
    /**
     * Set by each reload call. Read by listener's ready and load-failure callbacks.
     */
    private AdvertEventListener reloadCallback;

    @Override
    public String getAdvertCode() {
        return "Supersonic";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {

    }

    @Override
    public void showIntersititalAdvert(Activity activity, AdvertStatusListener callback) {
        this.intersititalCallback = callback;
        Logger.info("Supersonic show");

        // An empty id means onCreate skipped init, so the SDK is never called here. The show
        // listener still gets status 2.
        if (TextUtils.isEmpty(IronSourceConfig.appId)) {
            Logger.error("Supersonic  APPID  is null");
            this.intersititalCallback.onErrorWithDetail(2, "未成功预加载", getAdvertCode());
            return;
        }

        // Readiness is checked on the UI thread just before showing. If no ad is ready at that
        // moment, the result is status 2 rather than a show call.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else {
                    if (intersititalCallback != null) {
                        intersititalCallback.onErrorWithDetail(2, "未成功预加载", getAdvertCode());
                    }
                }
            }
        });
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, AdvertEventListener callback) {
        this.reloadCallback = callback;

        // A missing id gives status 5 with code 0 and an empty message. This is distinct from
        // status 6, which is used for SDK load failures.
        if (TextUtils.isEmpty(IronSourceConfig.appId)) {
            Logger.error("Supersonic  APPID  is null");
            reloadCallback.onResultDetail(5, 0, "", getAdvertCode());
            return;
        }
        IronSource.loadInterstitial();
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {

        // Asks the SDK directly, so no local flag can drift from its state.
        return IronSource.isInterstitialReady();
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
        IronSourceConfig.appId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "Supersonic", "ad_supersonic_app_id");
        if (TextUtils.isEmpty(IronSourceConfig.appId)) {
            Logger.error("Supersonic  APPID  is null");
            return;
        }
        // Init and listener registration happen only here. If onCreate never ran with a valid id,
        // the id checks refuse loads and shows.
        IronSource.init(activity, IronSourceConfig.appId, IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.setInterstitialListener(listener);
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

    /**
     * Package-private and created with the instance. onCreate hands it to the SDK through the
     * static IronSource API.
     */
    InterstitialListener listener = new InterstitialListener() {

        @Override
        public void onInterstitialAdReady() {
            if (reloadCallback != null) {
                reloadCallback.onResult(getAdvertCode());
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {

            if (reloadCallback != null) {
                reloadCallback.onResultDetail(6, error.getErrorCode(), error.getErrorMessage(), getAdvertCode());
            }

            Logger.info("Supersonic onInterstitialAdLoadFailed  = " + error.getErrorCode() + "   msg = " + error.getErrorMessage());
        }

        @Override
        public void onInterstitialAdOpened() {
        }

        @Override
        public void onInterstitialAdClosed() {
            if (intersititalCallback != null) {
                intersititalCallback.onError(0, getAdvertCode());
            }
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            if (intersititalCallback != null) {
                intersititalCallback.onError(4, getAdvertCode());
            }
        }

        // Show failures report status 4 with a fixed message. The SDK error code only goes to the
        // log.
        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            Logger.info("Supersonic onInterstitialAdShowFailed  = " + error.getErrorCode());
            if (intersititalCallback != null) {
                intersititalCallback.onErrorWithDetail(4, "onInterstitialAdShowFailed", getAdvertCode());
            }
        }

        @Override
        public void onInterstitialAdClicked() {
            if (intersititalCallback != null) {
                intersititalCallback.onError(2, getAdvertCode());
            }
        }
    };

}
