/*
 * Declares the interstitial contract each ad-network adapter fulfils on top of BaseAdvertAdapter:
 * reload with an event listener for load results, report whether an ad is ready, and show with a
 * status listener for display events.
 */
package com.drateno.advert.interstitial;

import android.app.Activity;

import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.BaseAdvertAdapter;

/**
 * 插屏广告API接口类
 */
public abstract class InterstitialAdvert extends BaseAdvertAdapter {

    public abstract void showIntersititalAdvert(Activity activity, AdvertStatusListener callback);

    public abstract void reloadInterstitialAdvert(Activity activity, AdvertEventListener callback);
    public abstract boolean interstitialAdvertIsLoaded(Activity activity);
}
