/*
 * A "reward" event for one ad that also carries the reward item, for subscribers of that ad's id.
 */
package io.presage;

import io.presage.common.reward.model.RewardItem;

public final class RewardedMraidEvent extends MraidEvent {
    private final RewardItem reward;

    public RewardedMraidEvent(String adId, RewardItem reward) {
        super(adId, "reward");
        this.reward = reward;
    }

    public final RewardItem getReward() {
        return reward;
    }
}
