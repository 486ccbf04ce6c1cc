/*
 * Loads AppLovin interstitials through the SDK ad service, with this object as load listener, and
 * holds the received ad in currentAd. Show creates a new dialog for the held ad, registers this
 * object for display, click and playback events, and clears currentAd, so each received ad is
 * shown at most once. Load results go to the listener from the latest reload; display events go to
 * the listener from the latest show as 4 on display, 0 on hide and 2 on click. Playback callbacks
 * do nothing.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.adapter.applovin.AppLovinInitializer;
import com.drateno.advert.interstitial.InterstitialAdvert;

public class AdvertAdapterapplovin extends InterstitialAdvert implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener {


    /**
     * Holds the last received ad until it is shown; it is cleared then, so the loaded check is
     * false until the next ad arrives.
     */
    private AppLovinAd currentAd;
    private AdvertEventListener callback;
    private AdvertStatusListener intersititalCallback;

    @Override
    public String getAdvertCode() {
        return "Applovin";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        AppLovinInitializer.getInstance().registerActivities(activity);
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, AdvertEventListener callback) {

        this.callback = callback;
        // Every call asks for another ad; if one is already held, the next received ad replaces
        // it.
        AppLovinSdk.getInstance(activity.getApplicationContext()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, this);

    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Loaded means only that an ad was received and not yet shown; the SDK is not asked.
        return null != currentAd;
    }

    @Override
    public void showIntersititalAdvert(Activity activity, AdvertStatusListener callback) {

        this.intersititalCallback = callback;

        if (currentAd != null) {
            AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity),
                    activity);
            interstitialAd.setAdDisplayListener(this);
            interstitialAd.setAdClickListener(this);
            interstitialAd.setAdVideoPlaybackListener(this);
            interstitialAd.showAndRender(currentAd);
            // Cleared after rendering, so the loaded check returns false until a reload delivers a
            // new ad.
            currentAd = null;

        } else {
            // Without a held ad the show fails with code 2 and no dialog is made.
            callback.onErrorWithDetail(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {

        AppLovinInitializer.getInstance().initialize(activity);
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
    public void adReceived(AppLovinAd ad) {
        // Stored before the listener is told, so a loaded check inside onResult already returns
        // true.
        currentAd = ad;
        if (callback != null) {
            callback.onResult(getAdvertCode());
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // Handle ad load failure
        if (callback != null) {
            // currentAd is left as it was, so an ad received earlier stays available after a later
            // load fails.
            callback.onResultDetail(6, errorCode, "error: " + errorCode, getAdvertCode());
        }
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        // Ad has been shown
        if (intersititalCallback != null) {
            intersititalCallback.onError(4, getAdvertCode());
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        if (intersititalCallback != null) {
            intersititalCallback.onError(0, getAdvertCode());
        }
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        // After the end user has clicked on the ad
        if (intersititalCallback != null) {
            intersititalCallback.onError(2, getAdvertCode());
        }
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        // Video playback started
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        // Video playback ended.
    }
}
