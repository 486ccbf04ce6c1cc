package io.presage.interstitial.optinvideo;

import io.presage.common.reward.model.RewardItem;
import io.presage.interstitial.InterstitialAdListener;

/**
 * What an opt-in video reports: the interstitial's callbacks and the reward.
 */
public interface RewardedAdListener extends InterstitialAdListener {
    /**
     * Called before onAdClosed for ads that carry a reward.
     */
    void onAdRewarded(RewardItem reward);
}
