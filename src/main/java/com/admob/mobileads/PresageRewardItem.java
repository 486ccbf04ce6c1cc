package com.admob.mobileads;

import com.google.android.gms.ads.reward.RewardItem;

import io.presage.common.a.a.a_2;

public class PresageRewardItem implements RewardItem {

    private a_2 mReward;

    public PresageRewardItem(a_2 reward) {
        this.mReward = reward;
    }

    @Override
    public String getType() {
        return mReward.a();
    }

    @Override
    public int getAmount() {
        // The amount arrives as a string; "10" gives 10, while a non-numeric or null value gives
        // -1.
        try {
            return Integer.parseInt(mReward.b());
        } catch (Exception e) {
            return -1;
        }
    }
}
