/*
 * Builds ad-network adapter instances per ad type by reflection, from the platform codes in the
 * online ad configuration, and holds them for lookup. init fills the interstitial, video, banner
 * and native maps once; initSplash fills the splash map separately. For each type,
 * getPlatformNames reads the codes, initAdapters turns each code into a class name and an
 * instance, and the instance is stored in that type's map under its lowercased advert code.
 * getAdvertsByType then hands out that map.
 */
package com.drateno.advert.factory;

import android.content.Context;
import android.util.Log;

import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.advert.adapter.AdvertAdapter;
import com.drateno.advert.banner.BannerAdapter;
import com.drateno.advert.config.AdControl;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.advert.config2.AdSwitchConfig;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.nativead.NativeAdvertAdapter;
import com.drateno.advert.video.VideoAdvertAdapter;
import com.drateno.config.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdvertAdapterFactory {

    /**
     * Created lazily by getInstance and never reset.
     */
    private static AdvertAdapterFactory instance;

    /**
     * Each map is keyed by the adapter's getAdvertCode() in lower case and is filled only by
     * initAdapters.
     */
    private Map<String, BaseAdvertAdapter> interstitialAdapters = new HashMap<>();
    private Map<String, BaseAdvertAdapter> videoAdapters = new HashMap<>();
    private Map<String, BaseAdvertAdapter> bannerAdapters = new HashMap<>();
    private Map<String, BaseAdvertAdapter> splashAdapters = new HashMap<>();
    private Map<String, BaseAdvertAdapter> nativeAdapters = new HashMap<>();

    private AdvertAdapterFactory() {

    }

    public static AdvertAdapterFactory getInstance() {
        if (instance == null) {
            instance = new AdvertAdapterFactory();
        }
        return instance;
    }

    /**
     * Returns the live map, not a copy, so callers see adapters added later; any other type,
     * including null, yields null.
     */
    public Map<String, BaseAdvertAdapter> getAdvertsByType(AdvertType type) {
        if (type == AdvertType.Interstitial) {
            return interstitialAdapters;
        } else if (type == AdvertType.Video) {
            return videoAdapters;
        } else if (type == AdvertType.Banner) {
            return bannerAdapters;
        } else if (type == AdvertType.Splash) {
            return splashAdapters;
        } else if (type == AdvertType.Native) {
            return nativeAdapters;
        }
        return null;
    }


    /**
     * Guards init only; initSplash neither checks nor sets it.
     */
    private boolean initialized = false;

    public void init(Context context) {

        if (initialized) {
            Log.i("drateno-games-sdk", "已经初始化广告列表");
            return;
        }

        // Set before any adapter is created, so a second init is blocked even when every platform
        // failed to load.
        initialized = true;

        // Splash is left out here and is loaded only through initSplash.
        AdapterConfig[] adapterConfigs = {
                new AdapterConfig(AdvertType.Interstitial, "com.drateno.advert.interstitial.channel.AdvertAdapter", InterstitialAdvert.class, interstitialAdapters),
                new AdapterConfig(AdvertType.Video, "com.drateno.advert.video.channel.AdvertAdapter", VideoAdvertAdapter.class, videoAdapters),
                new AdapterConfig(AdvertType.Banner, "com.drateno.advert.banner.channel.AdvertAdapter", BannerAdapter.class, bannerAdapters),
                new AdapterConfig(AdvertType.Native, "com.drateno.advert.adnative.channel.AdvertAdapter", NativeAdvertAdapter.class, nativeAdapters)
        };
        for (int i = 0; i < adapterConfigs.length; i++) {
            initAdapters(context, adapterConfigs[i]);
        }
    }

    /**
     * Not guarded, so each call creates the splash adapters again and replaces entries that have
     * the same code.
     */
    public void initSplash(Context context) {
        initAdapters(context,
                new AdapterConfig(AdvertType.Splash, "com.drateno.advert.splash.channel.AdvertAdapter", AdvertAdapter.class, splashAdapters));
    }


    /**
     * For each platform code, a missing class, a class of the wrong type or a failed construction
     * is logged and skipped, so the remaining platforms still load.
     */
    private void initAdapters(Context context, AdapterConfig adapterConfig) {
        List<String> platforms = getPlatformNames(adapterConfig);
        for (int i = 0; i < platforms.size(); i++) {
            try {
                // Adapter class name is the channel prefix followed by the platform code
                String adapterClassName = adapterConfig.className + platforms.get(i);
                // Throws ClassNotFoundException, caught below, when no adapter class for this
                // platform is in the build.
                Class<?> clazz = Class.forName(adapterClassName);

                if (clazz != null) {
                    // The returned class is discarded; the call only throws ClassCastException
                    // when the class does not extend the expected adapter type.
                    clazz.asSubclass(adapterConfig.adapterClass);
                    // Needs an accessible no-argument constructor, otherwise it throws and the
                    // platform is skipped.
                    BaseAdvertAdapter adapter = (BaseAdvertAdapter) clazz.newInstance();
                    // The key comes from the adapter's own code, not the platform string: a code
                    // "Foo" is stored under "foo", and a later adapter with the same code replaces
                    // it; a null code throws and counts as a load failure.
                    adapterConfig.adapters.put(adapter.getAdvertCode().toLowerCase(Locale.getDefault()), adapter);
                    Logger.debug("AdvertAdapterFactory --- 实例化广告" + adapterClassName + ", 地址 = " + adapter);
                }
            } catch (Exception e) {
                Logger.error("未实例化广告" + platforms.get(i));
            } catch (Error e) {
                Logger.error("未实例化广告" + platforms.get(i) + " " + e);
            }
        }
    }

    /**
     * Returns the platform codes for the config's type in the online config's order; when that
     * type's switch is off, the list stays empty and no adapters are created.
     */
    private List<String> getPlatformNames(AdapterConfig adapterConfig) {

        List<AdControl> adControls = new ArrayList<>();
        if (adapterConfig.advertType == AdvertType.Interstitial && AdSwitchConfig.isInterstitialAdEnabled()) {
            if (AdSwitchConfig.isInterstitialAdEnabled()) {
                adControls = OnlineAdConfig.getAdControls(OnlineAdConfig.AdPlatform.Platform_InterstitialAd);
            }

        } else if (adapterConfig.advertType == AdvertType.Video && AdSwitchConfig.isVideoAdEnabled()) {
            if (AdSwitchConfig.isVideoAdEnabled()) {
                adControls = OnlineAdConfig.getAdControls(OnlineAdConfig.AdPlatform.Platform_VideoAd);
            }

        } else if (adapterConfig.advertType == AdvertType.Banner && AdSwitchConfig.isBannerAdEnabled()) {
            if (AdSwitchConfig.isBannerAdEnabled()) {
                adControls = OnlineAdConfig.getAdControls(OnlineAdConfig.AdPlatform.Platform_BannerAd);
            }

        } else if (adapterConfig.advertType == AdvertType.Native && AdSwitchConfig.isNativeAdEnabled()) {
            if (AdSwitchConfig.isNativeAdEnabled()) {
                adControls = OnlineAdConfig.getAdControls(OnlineAdConfig.AdPlatform.Platform_NativeAd);
            }

        } else if (adapterConfig.advertType == AdvertType.Splash && AdSwitchConfig.isSplashAdEnabled()) {
            if (AdSwitchConfig.isSplashAdEnabled()) {
                adControls = OnlineAdConfig.getAdControls(OnlineAdConfig.AdPlatform.Platform_SplashAd);
            }
        }
        // Codes are copied unchanged; only their order decides the order of instantiation.
        List<String> advertCodes = new ArrayList<>();
        for (int i = 0; i < adControls.size(); i++) {
            advertCodes.add(adControls.get(i).getAdvertCode());
        }
        return advertCodes;
    }

    /**
     * Bundles an ad type, the class-name prefix for its channel adapters, the base class they must
     * extend, and the map that receives the instances.
     */
    private class AdapterConfig {
        public AdvertType advertType;
        public String className;
        public Class<?> adapterClass;
        public Map<String, BaseAdvertAdapter> adapters;

        public AdapterConfig(AdvertType advertType, String className, Class<?> adapterClass, Map<String, BaseAdvertAdapter> adapters) {
            this.advertType = advertType;
            this.className = className;
            this.adapterClass = adapterClass;
            this.adapters = adapters;
        }
    }
}
