/*
 * Wraps the network's reward for Google Mobile Ads: the reward's name becomes the type, and its
 * value is parsed as the amount.
 */
package com.admob.mobileads;

import com.google.android.gms.ads.reward.RewardItem;

public class PresageRewardItem implements RewardItem {

    private io.presage.common.reward.model.RewardItem mReward;

    public PresageRewardItem(io.presage.common.reward.model.RewardItem reward) {
        this.mReward = reward;
    }

    @Override
    public String getType() {
        return mReward.getName();
    }

    @Override
    public int getAmount() {
        // Any parse failure yields -1; for example, "10" gives 10 and "abc" gives -1.
        try {
            return Integer.parseInt(mReward.getValue());
        } catch (Exception e) {
            return -1;
        }
    }
}
