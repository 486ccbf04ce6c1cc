/*
 * Adapts the Unity Ads monetization SDK to the InterstitialAdvert contract. onCreate reads the
 * interstitial placement id and game id from OnlineAdConfig and starts the shared
 * UnityAdsInitializer. reloadInterstitialAdvert stores the caller's event listener and registers
 * unityAdsListener, which later reports readiness or service errors to that stored listener.
 * showIntersititalAdvert checks readiness and then plays SHOW_AD content, passing start and finish
 * to the status listener it was given. onCreate must run first: until then the placement id is
 * null, so reload reports status 5 and show reports status 2.
 */
package com.drateno.advert.interstitial.channel;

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
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.unityads.UnityAdsInitializer;
import com.drateno.config.Logger;

public class AdvertAdapterunityads extends InterstitialAdvert {
    /**
     * Set only in onCreate. Every other method treats a null or empty value as "not configured"
     * and fails or returns false.
     */
    private String interstitialPlacementId;
    /**
     * Last listener passed to reloadInterstitialAdvert. The shared unityAdsListener reads it, so
     * each new reload call redirects later ready and error events to the newer listener.
     */
    private AdvertEventListener reloadCallback;

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void validateAdsAdapter(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {
        interstitialPlacementId = OnlineAdConfig.getConfigValue(
                OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "Unityads", "ad_unityads_interstitial_id");
        // The game id is used here only in the log line below. The initializer call receives just
        // the activity.
        final String unityGameID = OnlineAdConfig.getConfigValue(
                OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "Unityads", "ad_unityads_app_id");
        UnityAdsInitializer.getInstance().init(activity);
        Logger.error("Unityads  interstitialPlacementId ： " + interstitialPlacementId);
        Logger.error("Unityads  unityGameID ： " + unityGameID);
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
    public void showIntersititalAdvert(Activity activity, final AdvertStatusListener callback) {
        Logger.debug("Advert , Unityads  showIntersititalAdvert");
        // The empty check comes first and short-circuits, so isReady is never called with a null
        // or empty id.
        if (!TextUtils.isEmpty(interstitialPlacementId) && UnityMonetization.isReady(interstitialPlacementId)) {
            final PlacementContent placementContent = UnityMonetization.getPlacementContent(interstitialPlacementId);
            // Only SHOW_AD content is shown; any other content type reports status 2.
            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                ((ShowAdPlacementContent) placementContent).show(activity, new IShowAdListener() {
                    @Override
                    public void onAdFinished(String placementId, UnityAds.FinishState state) {
                        Logger.debug("Advert , Unityads  interstitial onAdFinished! " + placementId + "  FinishState : " + state);
                        // Status 0 is sent for every finish state. The state itself only reaches
                        // the log.
                        callback.onError(0, getAdvertCode());
                    }

                    @Override
                    public void onAdStarted(String placementId) {
                        Logger.debug("Advert , Unityads  interstitial onAdStarted! " + placementId);
                        // The start of playback is also sent through onError, as status 4.
                        callback.onError(4, getAdvertCode());
                    }
                });
            } else {
                callback.onErrorWithDetail(2, "PlacementContent type : " + placementContent.getType(), getAdvertCode());
            }

        } else {
            // Reached when the id is empty or the placement is not ready. Both cases report status
            // 2 with the same detail.
            callback.onErrorWithDetail(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, final AdvertEventListener callback) {
        reloadCallback = callback;
        if (TextUtils.isEmpty(interstitialPlacementId)) {
            Logger.error("Advert , Unityads  , placementInterstitial is null");
            // The listener is told at once, with status 5 and an empty detail. The SDK listener is
            // not registered on this path.
            reloadCallback.onResultDetail(5, 0, "", getAdvertCode());
            return;
        }
        // Registering the listener is all the reload does here; readiness of the interstitial
        // placement is reported later through onPlacementContentReady.
        UnityMonetization.setListener(unityAdsListener);
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // This is the same condition that guards showIntersititalAdvert, so true here means show
        // will get past its first check.
        return !TextUtils.isEmpty(interstitialPlacementId) && UnityMonetization.isReady(interstitialPlacementId);
    }

    @Override
    public String getAdvertCode() {
        return "Unityads";
    }

    /**
     * One listener object is used for every reload. Ready events are filtered by placement id, but
     * service errors are not.
     */
    private final IUnityMonetizationListener unityAdsListener = new IUnityMonetizationListener() {
        @Override
        public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {
            Logger.debug("Advert , Unityads  Video onPlacementContentStateChange: " + placementId);
        }

        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
            Logger.debug("Advert , Unityads  Video onPlacementContentReady: " + placementId);
            // The SDK may report other placements; only the configured interstitial id triggers
            // onResult. For example, a ready event for "video" with the id "interstitial" is only
            // logged.
            if (reloadCallback != null && placementId.equals(interstitialPlacementId)) {
                reloadCallback.onResult(getAdvertCode());
            }
        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {
            Logger.debug("Advert , Unityads  Video onUnityServicesError: " + error.name() + " 错误信息：" + message);
            // Any service error is forwarded as status 6 to the stored listener, whichever
            // placement caused it.
            if (reloadCallback != null) {
                reloadCallback.onResultDetail(6, 0, "异常码： " + error.name() + " 错误信息：" + message, getAdvertCode());
            }

        }
    };
}
