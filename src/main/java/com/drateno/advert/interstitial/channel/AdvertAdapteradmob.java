/*
 * Runs up to four AdMob interstitial slots, one for each non-empty unit id read from online config
 * in onCreate. keys, interstitialAds and slotLoaded are parallel lists indexed by slot. Until
 * onCreate has found at least one id, reload reports code 5, the loaded check returns false and
 * show reports code 2. Reload asks every slot that is not loaded for an ad, and each slot's
 * listener sets its flag and reports to the last reload listener. Show picks the first slot that
 * both its flag and the SDK report as loaded, clears that flag, and later display events go to the
 * last show listener.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.mediation.ApplovinAdapter;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.tapjoy.TapjoyAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.vungle.mediation.VungleInterstitialAdapter;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.adapter.admob.AdMobInitializer;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.config.Logger;

import java.util.ArrayList;

public class AdvertAdapteradmob extends InterstitialAdvert {


    /**
     * Holds the configured (non-empty) unit ids in slot order; index i here matches index i in
     * interstitialAds and slotLoaded.
     */
    private ArrayList<String> keys;
    /**
     * Set in onCreate to the number of configured ids; the reload and show loops use it as their
     * bound instead of the list sizes.
     */
    int slotCount = 0;
    private ArrayList<InterstitialAd> interstitialAds;

    /**
     * Set to true by a slot's onAdLoaded and back to false right after that slot is shown.
     */
    public ArrayList<Boolean> slotLoaded;
    /**
     * Holds the listener from the latest reload; every slot's load success or failure is reported
     * to it, not to the listener of the call that started the load.
     */
    private AdvertEventListener reloadCallback;
    /**
     * Holds the listener from the latest show; close, open and leave-app events of any slot go to
     * it.
     */
    private AdvertStatusListener intersititalCallback;
    /**
     * Built once in onCreate and reused for every slot's load, so reloadAdvert needs onCreate to
     * have run with at least one id.
     */
    private AdRequest adRequest;

    @Override
    public String getAdvertCode() {
        return "AdMob";
    }


    @Override
    public void reloadInterstitialAdvert(Activity activity, AdvertEventListener callback) {

        reloadCallback = callback;
        // With no configured ids the reload fails at once with code 5; the listener is still
        // stored first.
        if (keys == null || keys.size() == 0) {
            Logger.error("Admob  APPID  is null");
            callback.onResultDetail(5, 0, "", getAdvertCode());
            return;
        }
        // Each slot reports its own load, so with three slots one reload can produce up to three
        // onResult calls on the same listener.
        for (int i = 0; i < slotCount; i++) {
            Logger.info("admob  请求第  " + (i + 1) + " 个广告位");
            reloadAdvert(interstitialAds.get(i));
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        if (keys == null || keys.size() == 0) {
            Logger.error("Admob  APPID  is null");
            return false;
        }
        return anySlotLoaded(interstitialAds);
    }

    @Override
    public void showIntersititalAdvert(Activity activity, final AdvertStatusListener callback) {
        this.intersititalCallback = callback;

        if (keys == null || keys.size() == 0) {
            Logger.error("Admob  APPID  is null");
            callback.onErrorWithDetail(2, "未成功预加载", getAdvertCode());
            return;
        }
        // Starting at -1 when there are no slots keeps the loop below from running at all.
        int i;
        if (0 < slotCount) {
            i = 0;
        } else {
            i = -1;
        }
        for (; i >= 0 && i < slotCount; i++) {
            Logger.info("admob  展示第  " + (i + 1) + " 个广告位");
            // Slots are tried in config order; if slot 1 is empty and slot 2 is loaded, slot 2 is
            // shown and the loop stops.
            if (isLoaded(interstitialAds.get(i), i)) {
                interstitialAds.get(i).show();
                // Clearing the flag right away stops the same slot from being counted as loaded
                // again; the slot is not reloaded here, so a later reload call is needed to fill
                // it.
                slotLoaded.set(i, false);
                break;
            } else {
                Logger.info("admob第" + (i + 1) + "个广告位广告预加载失败");
                // The failure is reported once, only after the last slot was checked; with three
                // empty slots it fires when i is 2.
                if (i == slotCount - 1) {
                    callback.onErrorWithDetail(2, "未成功预加载", getAdvertCode());
                }
            }
        }

    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        AdMobInitializer.getInstance().registerActivities(activity);
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        AdMobInitializer.getInstance().initialize(activity);
        // All lists are recreated here, so a second onCreate drops the slots made by the first.
        slotLoaded = new ArrayList<Boolean>();
        keys = new ArrayList<>();
        String adMobInterstitialID1 = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "AdMob", "ad_admob_interstitial_id1");
        String adMobInterstitialID2 = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "AdMob", "ad_admob_interstitial_id2");
        String adMobInterstitialID3 = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "AdMob", "ad_admob_interstitial_id3");
        String adMobInterstitialID4 = OnlineAdConfig.getConfigValue(OnlineAdConfig.AdPlatform.Platform_InterstitialAd, "AdMob", "ad_admob_interstitial_id4");
        if (!TextUtils.isEmpty(adMobInterstitialID1)) keys.add(adMobInterstitialID1);
        if (!TextUtils.isEmpty(adMobInterstitialID2)) keys.add(adMobInterstitialID2);
        if (!TextUtils.isEmpty(adMobInterstitialID3)) keys.add(adMobInterstitialID3);
        if (!TextUtils.isEmpty(adMobInterstitialID4)) keys.add(adMobInterstitialID4);

        // Only configured ids are added, so a slot exists for each of them, and with none the
        // emptiness check below returns before any slot is created.
        slotCount = keys.size();
        if (keys == null || keys.size() == 0) {
            Logger.error("Admob  APPID  is null");
            return;
        }
        Logger.debug("Admob Keys : " + keys);

        // Per-network extras are attached to the shared request for mediated networks; AppLovin
        // and Vungle get a null bundle.
        Bundle extras4Facebook = new FacebookAdapter.FacebookExtrasBundleBuilder().setNativeAdChoicesIconExpandable(false)
                .build();
        //TapJoy Mediation
        Bundle extras4Tapjoy = new TapjoyAdapter.TapjoyExtrasBundleBuilder()
                .setDebug(true)
                .build();

        adRequest = new AdRequest.Builder()
                //Admob Mediation netWork Facebook
                .addNetworkExtrasBundle(FacebookAdapter.class, extras4Facebook)
                //Admob Mediation network Tapjoy
                .addNetworkExtrasBundle(TapjoyAdapter.class, extras4Tapjoy)
                //Admob Mediation network  AppLovin
                .addNetworkExtrasBundle(ApplovinAdapter.class, null)
                //Admob Mediation Vungle
                .addNetworkExtrasBundle(VungleInterstitialAdapter.class, null)
                .build();
        interstitialAds = new ArrayList<>();
        // Slots are created in key order so list positions stay aligned with slotLoaded.
        for (int i = 0; i < slotCount; i++) {
            Logger.info("admob  初始化第  " + (i + 1) + " 广告  key: " + keys.get(i));
            initAdmob(activity, i);

        }
    }

    @Override
    public void onResume(Activity activity) {
        // Forwards the activity lifecycle to the IronSource SDK, which the other adapter hooks
        // here do not do.
        IronSource.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * A slot that already holds an ad is skipped, so reloading never replaces a loaded ad; a null
     * slot is ignored.
     */
    public void reloadAdvert(InterstitialAd interstitial) {
        if (interstitial != null) {
            if (!interstitial.isLoaded()) {
                interstitial.loadAd(adRequest);
            }
        }
    }

    /**
     * Stops at the first loaded slot. The list index is also used to read slotLoaded, so the list
     * passed in must follow slot order.
     */
    public boolean anySlotLoaded(ArrayList<InterstitialAd> interAds) {
        for (int i = 0; i < interAds.size(); i++) {
            if (isLoaded(interAds.get(i), i)) {
                Logger.info("admob  第  " + (i + 1) + " 广告位有广告");

                return true;
            }
        }
        return false;
    }

    /**
     * Answers from the local flag at pos and from the SDK, so an ad the SDK no longer holds is
     * not counted.
     */
    public boolean isLoaded(InterstitialAd interstitial, int pos) {
        return slotLoaded.get(pos) && interstitial.isLoaded();
    }

    private void initAdmob(final Activity activity, final int i) {
        // Slots are created for indexes 0, 1, 2 in turn, so inserting at i appends and keeps the
        // flag at the same index as the ad.
        slotLoaded.add(i, false);
        final InterstitialAd interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(keys.get(i));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                if (intersititalCallback != null) {
                    // Close is reported to the show listener as code 0.
                    intersititalCallback.onError(0, getAdvertCode());
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                Logger.info("Advert, Admob Interstitial onAdFailedToLoad, adErrorCode = " + errorCode);
                // A slot's failure is reported only while no other slot holds an ad.
                if (reloadCallback != null && !anySlotLoaded(interstitialAds)) {
                    reloadCallback.onResultDetail(6, errorCode, "异常码： " + errorCode + " 错误信息：" + errorCode, getAdvertCode());
                }
            }

            @Override
            public void onAdOpened() {

                if (intersititalCallback != null) {
                    // Opening is reported as code 4.
                    intersititalCallback.onError(4, getAdvertCode());
                }
            }

            @Override
            public void onAdLeftApplication() {

                if (intersititalCallback != null) {

                    // Leaving the app, as after a click, is reported as code 2.
                    intersititalCallback.onError(2, getAdvertCode());
                }
            }

            @Override
            public void onAdLoaded() {

                Logger.info("Advert, AdMob Interstitial onAdLoaded ... ");
                // The final index captured for this slot sets its own flag, and does so before the
                // reload listener is told, so a loaded check made inside that callback already
                // sees the ad.
                slotLoaded.set(i, true);
                if (reloadCallback != null) {

                    reloadCallback.onResult(getAdvertCode());
                }
            }
        });


        // Added after the listener is attached; the listener reads interstitialAds only when it
        // fires, so it sees the full list.
        interstitialAds.add(interstitial);

    }

}
