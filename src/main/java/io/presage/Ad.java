package io.presage;

import io.presage.common.reward.model.RewardItem;

import java.io.Serializable;

/**
 * One ad as the ad route gives it: its markup (HTML using MRAID; empty means it can't be shown),
 * the URLs requested on impression and on click, and for an opt-in video the reward.
 */
public final class Ad implements Serializable {
    /**
     * Ad is Serializable, so every field type, RewardItem included, must be serializable too.
     */
    private final String id;
    private final String placementId;
    private final String content;
    private final String impressionUrl;
    private final String clickUrl;
    private final RewardItem reward;

    /**
     * reward is null for an ad that gives none.
     */
    public Ad(String id, String placementId, String content, String impressionUrl, String clickUrl, RewardItem reward) {
        this.id = id;
        this.placementId = placementId;
        this.content = content;
        this.impressionUrl = impressionUrl;
        this.clickUrl = clickUrl;
        this.reward = reward;
    }

    public final String getId() {
        return id;
    }

    public final String getPlacementId() {
        return placementId;
    }

    public final String getContent() {
        return content;
    }

    public final String getImpressionUrl() {
        return impressionUrl;
    }

    public final String getClickUrl() {
        return clickUrl;
    }

    /**
     * Null when the ad gives no reward.
     */
    public final RewardItem getReward() {
        return reward;
    }
}
