/*
 * Stand-in for AppLovin MAX's router shared by the adapters of one network (the real SDK isn't rebuilt):
 * it keeps the listener registered for each placement and hands each event on to it.
 */
package com.applovin.mediation.adapters;

import android.util.Log;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;

import java.util.HashMap;
import java.util.Map;

public abstract class MediationAdapterRouter {
    private final Map<String, MaxAdapter> adapters = new HashMap<>();
    private final Map<String, MaxInterstitialAdapterListener> interstitials = new HashMap<>();
    private final Map<String, MaxRewardedAdapterListener> rewardeds = new HashMap<>();

    protected void log(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    public void addInterstitialAdapter(MaxAdapter adapter, MaxInterstitialAdapterListener listener, String placementId) {
        adapters.put(placementId, adapter);
        interstitials.put(placementId, listener);
        rewardeds.remove(placementId);
    }

    public void addRewardedAdapter(MaxAdapter adapter, MaxRewardedAdapterListener listener, String placementId) {
        adapters.put(placementId, adapter);
        rewardeds.put(placementId, listener);
        interstitials.remove(placementId);
    }

    /** Events are routed by placement, so the showing adapter needs no record here. */
    public void addShowingAdapter(MaxAdapter adapter) {
    }

    public void removeAdapter(MaxAdapter adapter, String placementId) {
        if (adapters.get(placementId) == adapter) {
            adapters.remove(placementId);
            interstitials.remove(placementId);
            rewardeds.remove(placementId);
        }
    }

    public void onAdLoaded(String placementId) {
        MaxInterstitialAdapterListener i = interstitials.get(placementId);
        MaxRewardedAdapterListener r = rewardeds.get(placementId);
        if (i != null) i.onInterstitialAdLoaded();
        if (r != null) r.onRewardedAdLoaded();
    }

    public void onAdLoadFailed(String placementId, MaxAdapterError error) {
        MaxInterstitialAdapterListener i = interstitials.get(placementId);
        MaxRewardedAdapterListener r = rewardeds.get(placementId);
        if (i != null) i.onInterstitialAdLoadFailed(error);
        if (r != null) r.onRewardedAdLoadFailed(error);
    }

    public void onAdDisplayed(String placementId) {
        MaxInterstitialAdapterListener i = interstitials.get(placementId);
        MaxRewardedAdapterListener r = rewardeds.get(placementId);
        if (i != null) i.onInterstitialAdDisplayed();
        if (r != null) r.onRewardedAdDisplayed();
    }

    public void onAdDisplayFailed(String placementId, MaxAdapterError error) {
        MaxInterstitialAdapterListener i = interstitials.get(placementId);
        MaxRewardedAdapterListener r = rewardeds.get(placementId);
        if (i != null) i.onInterstitialAdDisplayFailed(error);
        if (r != null) r.onRewardedAdDisplayFailed(error);
    }

    public void onAdClicked(String placementId) {
        MaxInterstitialAdapterListener i = interstitials.get(placementId);
        MaxRewardedAdapterListener r = rewardeds.get(placementId);
        if (i != null) i.onInterstitialAdClicked();
        if (r != null) r.onRewardedAdClicked();
    }

    public void onAdHidden(String placementId) {
        MaxInterstitialAdapterListener i = interstitials.get(placementId);
        MaxRewardedAdapterListener r = rewardeds.get(placementId);
        if (i != null) i.onInterstitialAdHidden();
        if (r != null) r.onRewardedAdHidden();
    }

    public void onRewardedAdVideoStarted(String placementId) {
        MaxRewardedAdapterListener r = rewardeds.get(placementId);
        if (r != null) r.onRewardedAdVideoStarted();
    }

    public void onRewardedAdVideoCompleted(String placementId) {
        MaxRewardedAdapterListener r = rewardeds.get(placementId);
        if (r != null) r.onRewardedAdVideoCompleted();
    }

    public void onUserRewarded(String placementId, MaxReward reward) {
        MaxRewardedAdapterListener r = rewardeds.get(placementId);
        if (r != null) r.onUserRewarded(reward);
    }
}
