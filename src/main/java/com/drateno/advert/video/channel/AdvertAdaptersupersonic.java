/*
 * Drives ironSource rewarded video through the VideoAdvertAdapter interface using the static
 * IronSource API. onCreate stores the app id from the online config in IronSourceConfig. When the
 * id is set, it initializes the SDK for rewarded video, registers mRewardedVideoListener and runs
 * the integration check. onResume and onPause forward to the shared IronSourceInitializer. There
 * is no per-ad object: readiness is read from IronSource.isRewardedVideoAvailable. So
 * reloadVideoAdvert answers only when a video is already available, or when the SDK later reports
 * availability. The listener sends availability to the last reload listener and playback events to
 * the last show listener.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.ironsource.IronSourceConfig;
import com.drateno.advert.ironsource.IronSourceInitializer;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.advert.video.VideoAdvertAdapter;
import com.drateno.config.Logger;

public class AdvertAdaptersupersonic extends VideoAdvertAdapter {

    /**
     * Kept after each reload, so every later availability change to true calls it again, not only
     * the first one.
     */
    private AdvertEventListener reloadCallback;
    private AdvertStatusListener videoCallback;

    /*********************************************
     *                  Override                  *
     *********************************************/
    @Override
    public void showVideoAdvert(Activity activity, AdvertStatusListener videoCallback) {
        this.videoCallback = videoCallback;
        Logger.debug("Supersonic, showVideoAdvert ... ");

        // The check returns false when the app id is empty, so an unconfigured channel also ends
        // here with status 2.
        if (videoAdvertIsLoaded(activity)) {
            IronSource.showRewardedVideo();
        } else {
            this.videoCallback.onErrorWithDetail(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, AdvertEventListener reloadCallback) {
        this.reloadCallback = reloadCallback;
        Logger.debug("Supersonic, requestRewardVideo ... ");

        // When an app id is set this method starts nothing itself; a video already available is
        // answered at once, otherwise the result comes when onRewardedVideoAvailabilityChanged
        // reports true.
        if (TextUtils.isEmpty(IronSourceConfig.appId)) {
            Logger.error("Supersonic  APPID  is null");
            this.reloadCallback.onResultDetail(5, 0, "", getAdvertCode());
            return;
        }
        // If no video is available now, a later report of false triggers no callback, so this path
        // never delivers a failure to the caller.
        if (IronSource.isRewardedVideoAvailable()) {
            this.reloadCallback.onResult(getAdvertCode());
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Checked first so the SDK is never queried when onCreate returned before IronSource.init.
        if (TextUtils.isEmpty(IronSourceConfig.appId)) {
            Logger.error("Supersonic  APPID  is null");
            return false;
        }

        boolean isLoaded = IronSource.isRewardedVideoAvailable();
        Logger.debug("Supeirsonic isLoaded = " + isLoaded);
        return isLoaded;
    }


    @Override
    public String getAdvertCode() {
        return "Supersonic";
    }


    /*********************************************
     *                 lifecycle                 *
     *********************************************/
    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        IronSourceInitializer.getInstance().whitelistActivities(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        Logger.verbose("supersonic  onCreate");
        IronSourceConfig.appId = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_VideoAd, "Supersonic", "ad_supersonic_app_id");
        if (TextUtils.isEmpty(IronSourceConfig.appId)) {
            Logger.error("Supersonic  APPID  is null");
            return;
        }

        // The listener is registered after init and only when the id is present. Without it, no
        // availability or playback events reach this adapter.
        IronSource.init(activity, IronSourceConfig.appId, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.setRewardedVideoListener(mRewardedVideoListener);

        // Runs ironSource's integration check against this activity once setup has succeeded.
        IntegrationHelper.validateIntegration(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Logger.verbose("supersonic  onResume");
        // Both lifecycle calls go through the shared initializer rather than calling IronSource
        // directly.
        IronSourceInitializer.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        IronSourceInitializer.getInstance().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {

    }


    /*********************************************
     *                Video Callback               *
     *********************************************/

    RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdClosed() {
            Logger.debug("Supersonic.onRewardedVideoAdClosed");

            if (videoCallback != null) {
                videoCallback.onError(0, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
            Logger.debug("Supersonic.onVideoAvailabilityChanged : " + isAvailable);

            // Only a change to available is forwarded; losing availability is logged and otherwise
            // ignored.
            if (reloadCallback != null && isAvailable) {
                reloadCallback.onResult(getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
            // Start and end are only logged. Playback start is reported from
            // onRewardedVideoAdOpened as status 4, and completion from onRewardedVideoAdRewarded
            // as status 5.
            Logger.debug("Supersonic onRewardedVideoAdStarted ");
        }

        @Override
        public void onRewardedVideoAdEnded() {
            Logger.debug("Supersonic onRewardedVideoAdEnded ");
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            Logger.error("Supersonic.onRewardedVideoShowFail" + ironSourceError.getErrorMessage());

            // A show failure is reported to both listeners: code 6 with the SDK's error code and
            // message to the reload listener, and a detailed status to the show listener.
            if (reloadCallback != null) {
                reloadCallback.onResultDetail(6, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage(), getAdvertCode());
            }

            if (videoCallback != null) {
                videoCallback.onErrorWithDetail(4, "onRewardedVideoAdShowFailed ： " + ironSourceError.getErrorMessage(), getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            if (videoCallback != null) {
                videoCallback.onError(2, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Logger.debug("Supersonic.onRewardedVideoAdOpened");

            if (videoCallback != null) {
                videoCallback.onError(4, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // Reward name and amount come from the placement and are only logged; the show
            // listener receives status 5 without them.
            String rewardName = placement.getRewardName();
            int rewardAmount = placement.getRewardAmount();
            Logger.debug("Supersonic, onRewardedVideoAdRewarded: rewardName=" + rewardName + ", rewardAmount=" + rewardAmount);

            if (videoCallback != null) {
                videoCallback.onError(5, getAdvertCode());
            }
        }
    };

}
