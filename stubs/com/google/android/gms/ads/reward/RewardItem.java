/* Stand-in for Google Mobile Ads' RewardItem (the real SDK isn't rebuilt). */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
