/*
 * Connects the app to a Vungle video placement as one video ad channel, with its ids read from the
 * static fields of VungleConfig. onCreate starts the SDK through the VungleInitializer singleton.
 * reloadVideoAdvert starts a load only once Vungle is initialized, and vungleLoadAdCallback
 * reports the outcome to the stored reload listener. showVideoAdvert checks the app id, the
 * placement id and Vungle.canPlayAd, then plays the ad with vunglePlayAdCallback, which passes
 * start, end and error events to the stored show listener.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.vungle.VungleConfig;
import com.drateno.advert.vungle.VungleInitializer;
import com.drateno.advert.video.VideoAdvertAdapter;
import com.drateno.config.Logger;

public class AdvertAdaptervungle extends VideoAdvertAdapter {

    /**
     * Listener from the latest reload, read by vungleLoadAdCallback whenever the SDK answers.
     */
    private AdvertEventListener reloadCallback;
    /**
     * Listener from the latest show, read by vunglePlayAdCallback. It is stored before validation,
     * so a failed show still replaces the previous listener.
     */
    private AdvertStatusListener videoCallback;

    @Override
    public void showVideoAdvert(Activity activity, AdvertStatusListener videoListener) {
        Logger.debug("Vungle, showVideoAdvert");
        videoCallback = videoListener;
        // Show checks both the app id and the placement id, while reload checks only the placement
        // id.
        if (TextUtils.isEmpty(VungleConfig.appId)) {
            Logger.info("Vungle  appid  is null");
            videoListener.onErrorWithDetail(2, "Vungle  appid  is null", getAdvertCode());
            return;
        }
        if (TextUtils.isEmpty(VungleConfig.videoPlacementId)) {
            Logger.info("Vungle video placementid is null");
            videoListener.onErrorWithDetail(2, "Vungle  video placementid  is null", getAdvertCode());
            return;
        }

        // Play starts only when the SDK reports the placement as playable; otherwise the failure
        // is reported as code 2.
        if (Vungle.canPlayAd(VungleConfig.videoPlacementId)) {
            Vungle.playAd(VungleConfig.videoPlacementId, null, vunglePlayAdCallback);
        } else {
            videoListener.onErrorWithDetail(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, AdvertEventListener reloadListener) {
        this.reloadCallback = reloadListener;
        if (TextUtils.isEmpty(VungleConfig.videoPlacementId)) {
            // An empty placement id ends the reload with code 5, and no SDK call is made.
            reloadCallback.onResultDetail(5, 0, "APPID 为空", getAdvertCode());
            Logger.info("Vungle,  reloadVideoAdvert Video PlacementId  is null");
            return;
        }
        Logger.debug("Vungle, reloadVideoAdvert");
        // Before Vungle is initialized, no load is started and reloadCallback gets code 6.
        if (Vungle.isInitialized()) {
            Vungle.loadAd(VungleConfig.videoPlacementId, vungleLoadAdCallback);
        } else {
            reloadCallback.onResultDetail(6, 0, "Vungle is not initialized", getAdvertCode());
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Asks the SDK directly, with no empty-id check.
        return Vungle.canPlayAd(VungleConfig.videoPlacementId);
    }

    @Override
    public String getAdvertCode() {
        return "Vungle";
    }

    @Override
    public void validateAdsAdapter(Activity activity){
        VungleInitializer.getInstance().whitelistActivities(activity);
    }

    @Override
    public void onCreateApplication(Application application) {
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

    /**
     * The load callback is shared by all reloads and reports the outcome to whichever reload
     * listener is current when the SDK answers.
     */
    private final LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            if (reloadCallback != null) {
                reloadCallback.onResult(getAdvertCode());
            }
        }

        @Override
        public void onError(String id, Throwable throwable) {
            if (reloadCallback != null) {
                // A load failure is reported as code 6 with a numeric code of 0, and the detail
                // text names the placement id and the throwable's cause.
                reloadCallback.onResultDetail(6, 0, "异常码广告位ID： " + id + " 错误信息：" + throwable.getCause(), getAdvertCode());
            }
            Logger.debug("Vungle,  onError : " + id + "   Throwable : " + throwable.getCause());
        }
    };


    // Only events of the configured video placement are reported
    private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            if (id.equals(VungleConfig.videoPlacementId) && videoCallback != null) {
                // The start of the ad is reported as code 4 with the channel name written as a
                // literal string.
                videoCallback.onError(4, "Vungle");
            }
        }

        @Override
        public void onAdEnd(String id, boolean isCompletedView, boolean isCTAClicked) {
            // The end of an ad is reported in order: code 2 if the CTA was clicked, then code 5
            // if the view was completed, then code 0 when it closes.
            if (id.equals(VungleConfig.videoPlacementId) && videoCallback != null) {
                if (isCTAClicked) {
                    videoCallback.onError(2, "Vungle");
                }
                // For example, a completed view with no click gives 5 and then 0, while a clicked
                // but skipped ad gives 2 and then 0.
                if (isCompletedView) {
                    Logger.debug("Vungle,  onAdEnd  关闭");
                    videoCallback.onError(5, "Vungle");
                }
                videoCallback.onError(0, "Vungle");
            }
        }

        @Override
        public void onError(String id, Throwable throwable) {
            Logger.debug("Vungle,  onError : " + id + "   Throwable : " + throwable.getCause());
            if (id.equals(VungleConfig.videoPlacementId) && videoCallback != null) {
                // A play error on the configured placement is reported to the show listener as
                // code 2, with the id and cause in the detail text.
                videoCallback.onErrorWithDetail(2, "异常码广告位ID： " + id + " 错误信息：" + throwable.getCause(), getAdvertCode());
            }
        }
    };
}
