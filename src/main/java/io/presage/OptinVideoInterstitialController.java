/*
 * Rewarded variant of the interstitial controller that requests the "optin_video" ad type.
 * setListener stores the rewarded listener in the base class, for the usual load and show
 * callbacks, and also here for rewards. onMraidEvent lets the base handle impression and close
 * first. It then passes the reward carried by any RewardedMraidEvent to onAdRewarded.
 */
package io.presage;

import android.app.Activity;

import io.presage.common.AdConfig;
import io.presage.interstitial.optinvideo.RewardedAdListener;

public final class OptinVideoInterstitialController
        extends InterstitialAdController
        implements AdEventListener {
    private RewardedAdListener rewardListener;

    public final void setListener(RewardedAdListener listener) {
        super.setListener(listener);
        this.rewardListener = listener;
    }

    public final void setPlacement(String placement) {
        super.setPlacementId(placement);
    }

    @Override
    public final void onMraidEvent(MraidEvent event) {
        super.onMraidEvent(event);
        // Plain events stop after the base handling; only rewarded events, and only with a
        // listener set, trigger onAdRewarded.
        if(event instanceof RewardedMraidEvent) {
            RewardedAdListener reward = this.rewardListener;
            if(reward != null) {
                reward.onAdRewarded(((RewardedMraidEvent)event).getReward());
            }
        }
    }

    public OptinVideoInterstitialController(Activity activity, AdConfig config) {
        super(activity, config, "optin_video");
    }
}
