/*
 * Connects the app to Unity's monetization video placement as one video ad channel. onCreate reads
 * the rewarded placement id from OnlineAdConfig and starts the SDK through UnityAdsInitializer, so
 * it must run before a reload or a show. reloadVideoAdvert only registers unityAdsListener, which
 * reports success when the SDK says the rewarded placement is ready. Readiness is always asked of
 * UnityMonetization, not kept in a field. showVideoAdvert fetches the placement content, plays it
 * only when its type is SHOW_AD, and passes start and finish events to the caller's listener.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.advert.unityads.UnityAdsInitializer;
import com.drateno.advert.video.VideoAdvertAdapter;
import com.drateno.config.Logger;

public class AdvertAdapterunityads extends VideoAdvertAdapter {

    /**
     * Null until onCreate runs. While it is empty, reload fails with code 5, show fails with code
     * 2 and videoAdvertIsLoaded returns false.
     */
    private String rewardedPlacementId;
    /**
     * Listener from the latest reload; the SDK-wide listener reports through it.
     */
    private AdvertEventListener reloadCallback;




    /**
     * Registered globally on UnityMonetization by each reload. Errors and readiness from the SDK
     * reach reloadCallback through it.
     */
    private IUnityMonetizationListener unityAdsListener = new IUnityMonetizationListener() {
        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String message) {
            Logger.debug("Advert , Unityads  Video onUnityServicesError: " + unityServicesError.name() + " 错误信息：" + message);
            if (reloadCallback != null) {
                // A services error is reported as code 6 with a numeric code of 0, and the detail
                // text carries the error's name and message.
                reloadCallback.onResultDetail(6, 0, "异常码： " + unityServicesError.name() + " 错误信息：" + message, getAdvertCode());
            }
        }

        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
            // Ready events for any other placement id are only logged.
            Logger.debug("Advert , Unityads  Video onPlacementContentReady: " + placementId);
            // 加载成功
            if (reloadCallback != null && placementId.equals(rewardedPlacementId)) {
                // Only the rewarded placement's ready event is reported as success.
                reloadCallback.onResult(getAdvertCode());
            }
        }

        @Override
        public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {
            Logger.debug("Advert , Unityads  Video onPlacementContentStateChange: " + placementId);
        }
    };

    @Override
    public void showVideoAdvert(Activity activity, final AdvertStatusListener callback) {
        Logger.debug("Advert , Unityads  showVideoAdvert");

        // Logic to show a Visual Ad
        if (!TextUtils.isEmpty(rewardedPlacementId) && UnityMonetization.isReady(rewardedPlacementId)) {
            PlacementContent placementContent = UnityMonetization.getPlacementContent(rewardedPlacementId);
            // Only content of type SHOW_AD can be cast and shown. Other types are reported as a
            // failed show.
            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                ((ShowAdPlacementContent) placementContent).show(activity, new IShowAdListener() {
                    @Override
                    public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
                        Logger.debug("Advert , Unityads  Video onAdFinished! "+ placementId + "  FinishState : "+ finishState);
                        // Every finish sends code 0, and a COMPLETED finish of the rewarded
                        // placement sends code 5 before it. For example, COMPLETED gives 5 and
                        // then 0, while SKIPPED gives only 0.
                        if (placementId.equals(rewardedPlacementId) && finishState == UnityAds.FinishState.COMPLETED) {
                            callback.onError(5,getAdvertCode());
                        }
                        callback.onError(0,getAdvertCode());
                    }

                    @Override
                    public void onAdStarted(String placementId) {
                        // 广告开始
                        Logger.debug("Advert , Unityads  Video onAdStarted! "+ placementId);
                        // The start of an ad is reported as code 4.
                        callback.onError(4,getAdvertCode());
                    }
                });
            } else {
                // The detail text names the content type that could not be shown.
                callback.onErrorWithDetail(2, "PlacementContent type : " + placementContent.getType(), getAdvertCode());
            }
        } else {
            callback.onErrorWithDetail(2,"未成功预加载",getAdvertCode());
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, AdvertEventListener reloadCallback) {
        // No load is requested here. Success comes only later, when the SDK fires
        // onPlacementContentReady for the rewarded id.
        this.reloadCallback = reloadCallback;
        if (TextUtils.isEmpty(rewardedPlacementId)) {
            Logger.error("Unityads  rewardedPlacementId  is null");
            reloadCallback.onResultDetail(5, 0, " 错误信息：ID NULL", getAdvertCode());
            return;
        }

        // Each reload sets the same listener instance again.
        UnityMonetization.setListener(unityAdsListener);
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // The same test that showVideoAdvert uses before it shows anything.
        return !TextUtils.isEmpty(rewardedPlacementId) && UnityMonetization.isReady(rewardedPlacementId);
    }

    @Override
    public String getAdvertCode() {
        return "Unityads";
    }


    @Override
    public void validateAdsAdapter(Activity activity){
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
        // Reads the rewarded placement id from the video-ad platform config under the Unityads
        // entry.
        rewardedPlacementId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_VideoAd, "Unityads", "ad_unityads_rewarded_id");
        UnityAdsInitializer.getInstance().init(activity);

        Logger.error("Unityads  rewardedPlacementId ： "+ rewardedPlacementId);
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
}
