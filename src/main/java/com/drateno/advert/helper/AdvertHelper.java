/*
 * Singleton that drives interstitial, video, banner, native and splash adverts through the
 * adapters held by AdvertAdapterFactory, and forwards most application and activity lifecycle
 * calls to every installed adapter. Setup runs through init: it either starts adverts at once from
 * cached online config or waits for a config broadcast, then builds one playlist of channel codes
 * per type from OnlineAdConfig ratios and play limits. Each show call tries the head of its
 * playlist and, through a stateful listener, falls back to the next code on each failure,
 * reporting to AdvertStats and the caller's callback. Displayed or finished ads feed onAdShown,
 * which counts plays and re-sorts that type's playlist in place so under-served channels move
 * forward. Banners rotate on a timer, and splash order is rebuilt on every call from show counts
 * kept in SharedPrefsHelper.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.advert.AdvertActivityListener;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.advert.adapter.AdvertAdapter;
import com.drateno.advert.banner.BannerAdapter;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.config.AdControl;
import com.drateno.advert.config.OnlineAdConfig;
import com.drateno.advert.config.OnlineAdConfig.AdPlatform;
import com.drateno.advert.config2.AdSwitchConfig;
import com.drateno.advert.config2.AppsflyerEventReporter;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdvertAdapterFactory;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.nativead.NativeAdvertAdapter;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.video.VideoAdvertAdapter;
import com.drateno.analytics.core.stats.event.AdvertStats;
import com.drateno.config.ChannelMetaReader;
import com.drateno.config.Logger;
import com.drateno.config.NetworkUtils;
import com.drateno.config.PermissionUtils;
import com.drateno.config.SharedPrefsHelper;
import com.drateno.config.StorageUtils;
import com.drateno.http.HttpManager;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements AdvertActivityListener so the host can route lifecycle events here; all per-type
 * playlists, counters and timestamps are instance fields of the single shared instance, so every
 * caller sees and changes the same state.
 */
public class AdvertHelper implements AdvertActivityListener {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static AdvertHelper instance;
    /**
     * Empty until init stores the caller's key; initAdverts returns without building anything
     * while it is empty, and loadSplashAdPlaylist passes it to the config manager again.
     */
    private String appKey = "";
    /**
     * 插屏广告列表
     */
    private ArrayList<String> interstitialPlaylist = new ArrayList<>();
    /**
     * One AdvertItem per interstitial channel, kept in config order with its play count and target
     * share; interstitialPlaylist starts in the same order but is later reordered while this list
     * is not.
     */
    private ArrayList<AdvertItem> interstitialItems = new ArrayList<>();
    /**
     * Total interstitial plays counted by onAdShown and used as the denominator when
     * sortAdvertPlaylist compares each channel's share; initAdverts resets it to 0.
     */
    private int interstitialPlayCount = 0;
    /**
     * Time in milliseconds of the last interstitial display event; starting at 0 lets the first
     * call pass any interval smaller than the current time.
     */
    private long lastInterstitialTime = 0L;
    /**
     * Time in milliseconds of the last native display event, checked against the native interval
     * exactly as lastInterstitialTime is for interstitials.
     */
    private long lastNativeTime = 0L;

    /**
     * 视频广告列表
     */
    private ArrayList<String> videoPlaylist = new ArrayList<>();
    /**
     * Per-channel records for video, in config order; their play counts rise only on a finish
     * event.
     */
    private ArrayList<AdvertItem> videoItems = new ArrayList<>();
    /**
     * Banner广告列表
     */
    private ArrayList<String> bannerPlaylist = new ArrayList<>();
    /**
     * Per-channel records for banners, in config order; their play counts rise on every banner
     * display.
     */
    private ArrayList<AdvertItem> bannerItems = new ArrayList<>();

    /**
     * Native广告列表
     */
    private ArrayList<String> nativePlaylist = new ArrayList<>();
    /**
     * Per-channel records for native ads, in config order; their play counts rise when a native ad
     * closes.
     */
    private ArrayList<AdvertItem> nativeItems = new ArrayList<>();

    /**
     * Splash广告列表
     */
    private ArrayList<String> splashPlaylist = new ArrayList<>();

    /**
     * Total video plays counted on finish events only, so a video closed before finishing does not
     * move the ratios.
     */
    private int videoPlayCount = 0;
    /**
     * Total banner displays, incremented each time a rotation shows a banner.
     */
    private int bannerPlayCount = 0;
    /**
     * Total native closes, used as the native denominator in sortAdvertPlaylist.
     */
    private int nativePlayCount = 0;

    /**
     * Guards loadAdvertPlayLists; nothing in this class sets it back to false, so the four
     * playlists are built once for the life of the singleton even if init runs again after
     * onDestroy.
     */
    private boolean playlistsInitialized = false;
    /**
     * The last Activity passed to init; initAdverts, validateAdapters and the config receiver all
     * act on it, so it must be set before any of them runs.
     */
    private Activity activity;

    /**
     * True only while onlineConfigReceiver is registered, letting onDestroy unregister it at most
     * once.
     */
    private boolean receiverRegistered = false;

    /**
     * Total splash displays read from preferences by loadSplashAdPlaylist; showSplashAd writes
     * this value plus one back on a display, so it must be loaded by the same call first.
     */
    private int splashShowAllTimes = 0;

    /**
     * Private so that getInstance is the only way to obtain the helper.
     */
    private AdvertHelper() {
    }

    /**
     * Synchronized so two threads making the first call at once still create a single instance.
     */
    public static synchronized AdvertHelper getInstance() {
        if (instance == null) {
            instance = new AdvertHelper();
        }

        return instance;
    }

    /**
     * Application-level setup: stats start first, the config manager is initialised with an empty
     * app key, and the adapter factory is only initialised when config data is already cached
     * locally; then every installed adapter of every type receives onCreateApplication.
     */
    @Override
    public void onCreateApplication(Application application) {
        AdvertStats.init(application);
        OnlineConfigManager.getInstance().init(application, "");
        //存在本地缓存数据时再调用
        if (OnlineConfigManager.getInstance().hasConfigData()) {
            AdvertAdapterFactory.getInstance().init(application);
        }
        // Same pattern used by every lifecycle method: walk all AdvertType values, fetch that
        // type's code-to-adapter map and skip null entries.
        for (AdvertType advertType : AdvertType.values()) {
            for (Map.Entry<String, BaseAdvertAdapter> entry : AdvertAdapterFactory.getInstance().getAdvertsByType(advertType).entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onCreateApplication(application);
                }
            }
        }
    }

    /**
     * Does nothing; adverts are started from init rather than from this callback.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    private boolean initialized = false;

    /**
     * Entry point for the host; activity must be non-null because it is dereferenced for metadata,
     * storage and the receiver. A second call only refreshes the stored Activity until onDestroy
     * clears the initialized flag.
     */
    public void init(Activity activity, String appKey) {
        // Stored before the guard so a repeated init still updates the Activity that later
        // callbacks and the receiver use.
        this.activity = activity;

        if (initialized) {
            Logger.debug("Yodo1Advert 已初始化完成 ");
            return;
        }
        // Set before any work, so a call that returns early below (region switch) still counts as
        // initialized and later calls return at the guard.
        initialized = true;
        this.activity = activity;
        this.appKey = appKey;

        // The version is read from manifest metadata only for the log line; a missing value falls
        // back to "1.0.0".
        String sdkVersion = ChannelMetaReader.getMetaData(activity, "Yodo1SDKVersion");
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = "1.0.0";
        }

        Logger.info("Yodo1Advert 当前SDK版本号为 ： " + sdkVersion);

        // 初始化HttpManager
        HttpManager.getInstance().init(activity);

        // Verbose logging is switched on only when a local file read through StorageUtils exists
        // and contains the marker checked on the next line; an empty or missing file leaves
        // logging unchanged.
        String debugMode = StorageUtils.readFile(".yodo1ads");

        if (!TextUtils.isEmpty(debugMode) && debugMode.contains("openYodo1Log")) {
            Logger.setLogEnabled(true);
            Logger.debug("开启Yodo1Log，打开测试模式");
        }
        // Initialised again here with the real app key, after onCreateApplication used an empty
        // one.
        OnlineConfigManager.getInstance().init(activity, appKey);
        // Without cached config there is nothing to build adverts from yet, so the helper waits
        // for the config broadcast; the receiver is registered on the application context so it
        // outlives this Activity, with the highest priority.
        if (!OnlineConfigManager.getInstance().hasConfigData()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.drateno.broadcastreceiverregister.OnlineConfig");
            intentFilter.setPriority(Integer.MAX_VALUE);
            activity.getApplicationContext().registerReceiver(onlineConfigReceiver, intentFilter);
            receiverRegistered = true;
        } else {
            Logger.debug("Yodo1OnlineConfig 本地有相关数据，初始化广告");
            // When this switch reports true for the Activity, no adverts are set up for this run,
            // and because initialized stays true, further init calls do nothing until onDestroy.
            if (AdSwitchConfig.isAdSwitchEnabledOutsideChina(activity)) {
                Logger.warn("Yodo1Advert   中文环境下广告打开 非中文不初始化");
                return;
            }

            // Permissions are requested before adverts start so adapters created next can rely on
            // them being asked for.
            if (AdSwitchConfig.isPermissionRequestEnabled()) {
                Logger.warn("Yodo1Advert   权限开关已经打开  即将请求权限");
                PermissionUtils.requestPermissions(activity);
            }

            this.initOnlineAdverts();
        }
    }


    /**
     * The background thread only posts initAdverts back to the main thread, so initAdverts always
     * runs on the UI thread as queued work rather than inside the caller's stack.
     */
    private void initOnlineAdverts() {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initAdverts();
                    }
                });
            }
        });
        th.start();
    }

    /**
     * Builds everything once config and app key are available: stats and error upload, adapter
     * creation, the four playlists, then each adapter's onCreate followed by a first preload for
     * interstitial, video and native adapters.
     */
    private void initAdverts() {
        // Without an app key nothing is created, so playlists stay empty and every show call later
        // fails with its no-list or no-support code.
        if (TextUtils.isEmpty(this.appKey)) {
            Logger.error("gameAppkey is null...");
            return;
        }
        AdvertStats.init(activity, appKey);
        ErrorReporter.getInstance().uploadErrors(activity, appKey);
        AdvertAdapterFactory.getInstance().init(activity);

        // One init event per type is reported even when no adapter of that type is installed.
        AdvertStats.reportEvent("InterstitialAdInit", "", "");
        AdvertStats.reportEvent("VideoAdInit", "", "");
        AdvertStats.reportEvent("BannerAdInit", "", "");
        AdvertStats.reportEvent("NativeAdInit", "", "");

        // Totals restart at 0 here, but the per-channel AdvertItem play counts and the playlist
        // order are kept because loadAdvertPlayLists only builds the lists once.
        interstitialPlayCount = 0;
        videoPlayCount = 0;
        bannerPlayCount = 0;
        nativePlayCount = 0;
        // Must run before the adapter loop so the playlists exist when preloads complete and when
        // the first show call arrives.
        loadAdvertPlayLists(activity);
        for (AdvertType advertType : AdvertType.values()) {
            for (Map.Entry<String, BaseAdvertAdapter> entry : AdvertAdapterFactory.getInstance().getAdvertsByType(advertType).entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onCreate(activity);
                    Logger.debug("Yodo1AdvertHelper  初始化广告  : " + advertType.name() + "  " + entry.getValue().getAdvertCode());

                    // Checks run in this order, so an adapter matching several types is treated as
                    // the first match; banner adapters get no preload call here and
                    // showBannerAdByChannel later relies on their own hasLoadBanner state.
                    if (entry.getValue() instanceof InterstitialAdvert) {
                        AdvertStats.reportEvent("InterstitialAdInitChannel", entry.getKey(), "");
                        this.reloadInterstitialAdvert((InterstitialAdvert) entry.getValue(), activity, entry.getKey());
                    } else if (entry.getValue() instanceof VideoAdvertAdapter) {
                        AdvertStats.reportEvent("VideoAdInitChannel", entry.getKey(), "");
                        this.reloadVideoAdvert((VideoAdvertAdapter) entry.getValue(), activity, entry.getKey());
                    } else if (entry.getValue() instanceof BannerAdapter) {
                        AdvertStats.reportEvent("BannerAdInitChannel", entry.getKey(), "");
                    } else if (entry.getValue() instanceof NativeAdvertAdapter) {
                        AdvertStats.reportEvent("NativeAdInitChannel", entry.getKey(), "");
                        this.reloadNativeAdvert((NativeAdvertAdapter) entry.getValue(), activity, entry.getKey());
                    }
                }

            }
        }

        // When the open-log flag is set, adapter validation runs on a separate thread so it does
        // not block the UI thread that called initAdverts.
        if (Yodo1Advert.openLog) {
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    validateAdapters(activity);
                }
            });
            th.start();
        }

    }

    /**
     * Asks each installed adapter to validate itself; a null Activity skips every adapter instead
     * of failing.
     */
    public void validateAdapters(Activity activity) {
        for (AdvertType advertType : AdvertType.values()) {
            for (Map.Entry<String, BaseAdvertAdapter> entry : AdvertAdapterFactory.getInstance().getAdvertsByType(advertType).entrySet()) {
                if (entry.getValue() != null) {
                    if (activity != null) {
                        entry.getValue().validateAdsAdapter(activity);
                    }
                }
            }
        }
    }

    /**
     * Resume path: adapters are resumed and a stats session started only when config data exists;
     * otherwise the config receiver does both after initialisation. Online config is fetched on
     * every resume either way.
     */
    @Override
    public void onResume(Activity activity) {

        if (OnlineConfigManager.getInstance().hasConfigData())

        {
            resumeAdverts(activity);
            AdvertStats.startSession(activity);
        }
        OnlineConfigManager.getInstance().fetchOnlineConfig(activity);
    }

    /**
     * Resumes every installed adapter on the UI thread, so it may be called from any thread; the
     * Activity must be the one adapters should bind to.
     */
    public void resumeAdverts(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdvertType advertType : AdvertType.values()) {
                    for (Map.Entry<String, BaseAdvertAdapter> entry : AdvertAdapterFactory.getInstance().getAdvertsByType(advertType).entrySet()) {
                        if (entry.getValue() != null) {
                            entry.getValue().onResume(activity);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pauses every adapter and ends the stats session unconditionally, even when onResume skipped
     * starting one because config data was missing.
     */
    @Override
    public void onPause(Activity activity) {
        for (AdvertType advertType : AdvertType.values()) {
            for (Map.Entry<String, BaseAdvertAdapter> entry : AdvertAdapterFactory.getInstance().getAdvertsByType(advertType).entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onPause(activity);
                }
            }
        }
        AdvertStats.endSession(activity);
    }

    /**
     * Tears down in this order: every adapter is destroyed, the config receiver is released, then
     * stats and HTTP are released.
     */
    @Override
    public void onDestroy(Activity activity) {
        for (AdvertType advertType : AdvertType.values()) {
            for (Map.Entry<String, BaseAdvertAdapter> entry : AdvertAdapterFactory.getInstance().getAdvertsByType(advertType).entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onDestroy(activity);
                }
            }
        }
        // The flag is cleared before unregistering so a second onDestroy does not try again.
        // The receiver is registered on the application context, so any Activity passed to init
        // can release it here.
        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                activity.getApplicationContext().unregisterReceiver(onlineConfigReceiver);
            } catch (IllegalArgumentException e) {
                Logger.error("onDestroy出现异常： " + e.getMessage());
            }
        }
        AdvertStats.release();
        HttpManager.getInstance().release();
        // What was released is set up again by the next init, e.g. from a recreated Activity.
        initialized = false;
    }

    /**
     * Builds the interstitial, video, banner and native playlists from online config exactly once;
     * splash is not included because its order is rebuilt on every showSplashAd call.
     */
    public void loadAdvertPlayLists(Context context) {
        Logger.debug("Yodo1AdvertHelper, loadAdvertPlayList call ...");

        if (playlistsInitialized) {
            Logger.debug("Yodo1AdvertHelper, loadAdvertPlayList 确保广告列表只初始化一次");
            return;
        }
        playlistsInitialized = true;

        // Each call appends to its own pair of lists, so running them more than once would
        // duplicate entries; the guard above prevents that.
        initAdvertList(AdPlatform.Platform_InterstitialAd);
        initAdvertList(AdPlatform.Platform_VideoAd);
        initAdvertList(AdPlatform.Platform_BannerAd);
        initAdvertList(AdPlatform.Platform_NativeAd);
    }

    /**
     * 展示插屏广告
     *
     * @param activity activity
     * @param cb       cb
     */
    public boolean showInterstitialAd(Activity activity, final InterstitialCallback cb) {
        // Gate checks run in a fixed order: network, installed interstitial adapters, online
        // switch, minimum interval, non-empty playlist. The first four failures report an
        // InterstitialAdShow fail event and call cb; an empty playlist only calls cb. cb is used
        // without a null check on these paths, so callers must pass one. A true result only means
        // the first channel was asked to show; display, click, close and final failure arrive
        // later through cb.
        Logger.debug("Yodo1AdvertHelper, showInterstitialAd call ...");
        AdvertStats.reportEvent("InterstitialAdShow", "", "");
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Logger.info("Yodo1AdvertHelper, 当前网络不可用");
            AdvertStats.reportEvent("InterstitialAdShow", "", "fail");
            cb.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }
        if (AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Interstitial) == null || AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Interstitial).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 请检查本地引用");
            AdvertStats.reportEvent("InterstitialAdShow", "", "fail");
            cb.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
            return false;
        }

        if (!AdSwitchConfig.isInterstitialAdEnabled()) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
            AdvertStats.reportEvent("InterstitialAdShow", "", "fail");
            cb.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
            return false;
        }

        // Example: with an interval of 30000 ms and the last display at 100000, a call at 120000
        // gives 20000 < 30000 and fails with ADVERT_ERROR_MISS_INTERVAL; lastInterstitialTime
        // moves only on a display event, so failed attempts never restart the wait.
        long intervalTimeMillis = AdSwitchConfig.getInterstitialIntervalMillis();

        if (System.currentTimeMillis() - lastInterstitialTime < intervalTimeMillis) {
            Logger.info("Yodo1AdvertHelper, 播放中断, 未达到指定的时间间隔");
            AdvertStats.reportEvent("InterstitialAdShow", "", "fail");
            cb.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return false;
        }

        if (interstitialPlaylist != null && interstitialPlaylist.size() > 0) {
            // The head of the playlist is tried first; after earlier plays that order comes from
            // sortAdvertPlaylist, not from the config order.
            final String advertCode = interstitialPlaylist.get(0);
            AdvertStats.reportEvent("InterstitialAdShowChannel", advertCode, "");
            Logger.debug("Yodo1AdvertHelper, playlist_intersital  " + interstitialPlaylist.toString() + "   " + advertCode);

            // This listener is passed to every fallback attempt, so index and its other fields
            // persist across channels for the whole call.
            showInterstitialAdByChannel(activity, advertCode, new AdvertStatusListener() {
                private int index = 0;
                private boolean hasShown = false;

                @Override
                public void onError(int eventCode, String advertCode) {
                    Logger.debug("Yodo1AdvertHelper, showInterstitialAd callback, event = " + eventCode + ", advertCode = " + advertCode);
                    // Event codes as delivered through showInterstitialAdByChannel: 0 is close, 4
                    // is display, 2 is click; any other code is ignored here.
                    if (eventCode == 0) {
                        reportAdEvent(activity, "Close", advertCode);
                        cb.onInterstitialClosed();
                        //统计插屏广告各渠道展示结果
                        AdvertStats.reportEvent("InterstitialAdShowResultChannel", advertCode, "close");
                        AdvertStats.reportEvent("InterstitialAdShow", advertCode, "close");
                        AppsflyerEventReporter.reportAppsflyerEvent(activity, "Ad_Monetized", advertCode, "close", "interstitial");
                    } else if (eventCode == 4) {
                        reportAdEvent(activity, "DisPlay", advertCode);
                        // Recording the display time here is what makes the next call's interval
                        // check measure from the moment an ad actually appeared.
                        lastInterstitialTime = System.currentTimeMillis();
                        cb.onInterstitialShowSucceeded();
                        Logger.info("Yodo1AdvertHelper, showInterstitialAd " + advertCode + "   插屏广告展示成功");
                    } else if (eventCode == 2) {
                        reportAdEvent(activity, "Click", advertCode);
                        cb.onInterstitialClicked();
                        //统计插屏广告各渠道展示结果
                        AdvertStats.reportEvent("InterstitialAdShowResultChannel", advertCode, "click");
                    }
                }

                @Override
                public void onErrorWithDetail(int errorCode, String errorDesc, String advertCode) {
                    reportAdEvent(activity, "ShowFailed", advertCode);
                    //统计插屏广告各渠道展示结果
                    AdvertStats.reportEvent("InterstitialAdShowResultChannel", advertCode, "fail");

                    // Fallback walk: with playlist [A, B, C], A failing moves index to 1 and tries
                    // B, B failing tries C, and C failing finds index 2 not below 2 and reports
                    // ADVERT_ERROR_LOADED_FAILED. Each position is tried at most once per call,
                    // reading the live playlist that sortAdvertPlaylist may reorder in place.
                    if (index < interstitialPlaylist.size() - 1) {
                        index = index + 1;
                        String nextCode = interstitialPlaylist.get(index);
                        Logger.debug("Yodo1AdvertHelper, nextCode == " + nextCode);
                        AdvertStats.reportEvent("InterstitialAdShowChannel", nextCode, "");
                        showInterstitialAdByChannel(activity, nextCode, this);
                    } else {
                        Logger.debug("Yodo1AdvertHelper, 插屏广告展示失败 ...");
                        if (cb != null) {
                            cb.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                        }
                    }
                }
            });

            return true;

        } else {
            Logger.debug("Yodo1AdvertHelper, 播放失败, 播放列表为空");
            cb.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }
    }

    /**
     * 展示某一特定渠道的插屏广告
     *
     * @param activity activity
     * @param cb       cb
     * @param channel  channel
     */
    private void showInterstitialAdByChannel(final Activity activity, final String channel, final AdvertStatusListener cb) {
        // Looks up the adapter for one channel code and wraps cb: every event reaches cb first,
        // then a close counts the play, re-sorts and preloads again, and a failure preloads the
        // same adapter. The adapter's show is called on the caller's thread, whereas video,
        // banner, native and splash post theirs to the UI thread. A missing adapter or a thrown
        // exception reaches cb as error 11 so the fallback still advances.
        Logger.debug("Yodo1AdvertHelper, showInterstitialAdByChannel call ...");
        final InterstitialAdvert advertPlugin = (InterstitialAdvert) AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Interstitial).get(channel);

        if (advertPlugin != null) {
            try {
                advertPlugin.showIntersititalAdvert(activity, new AdvertStatusListener() {
                    @Override
                    public void onError(int eventCode, String advertCode) {
                        Logger.debug("Yodo1AdvertHelper, showInterstitialAdByChannel callback, event = " + eventCode + ", advertCode = " + advertCode);
                        cb.onError(eventCode, advertCode);
                        if (eventCode == 0) {
                            Logger.debug("Yodo1AdvertHelper,   播放完成，预加载下一次  当前展示广告为： " + advertCode);
                            // Runs after cb.onError, so the caller's close handling happens before
                            // the shared playlist is reordered for the next show.
                            AdvertHelper.this.onAdShown(AdvertType.Interstitial, advertCode);
                            AdvertHelper.this.reloadInterstitialAdvert(advertPlugin, activity, advertCode);
                        }
                    }

                    @Override
                    public void onErrorWithDetail(int errorCode, String errorDesc, String advertCode) {
                        Logger.info("Yodo1AdvertHelper, " + advertCode + "的插屏广告展示失败, 错误原因可能为: " + errorDesc + ", errorCode = " + errorCode);
                        cb.onErrorWithDetail(errorCode, errorDesc, advertCode);
                        AdvertHelper.this.reloadInterstitialAdvert(advertPlugin, activity, advertCode);
                    }
                });
            } catch (Exception e) {
                cb.onErrorWithDetail(11, "try catch", channel);
            }
        } else {
            Logger.info("Yodo1AdvertHelper, error, advertCode为" + channel + "的广告没有引入");
            cb.onErrorWithDetail(11, "advertPlugin is null", channel);
        }
    }

    /**
     * Reports a reload event, then asks the adapter to preload on the UI thread; a success reports
     * a success event, a failure reports a fail event and is recorded through ErrorReporter for
     * this interstitial channel.
     */
    public void reloadInterstitialAdvert(final InterstitialAdvert adapter, final Activity activity, final String channel) {
        AdvertStats.reportEvent("InterstitialAdReloadChannel", channel, "");
        Logger.debug("Yodo1AdvertHelper, reloadInterstitialAdvert ： " + channel);
        // Offline, the reload is dropped without recording a failure; a later
        // interstitialAdIsLoaded call or the next close will try again.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Logger.info("Yodo1AdvertHelper, 当前网络不可用");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.reloadInterstitialAdvert(activity, new AdvertEventListener() {
                    @Override
                    public void onResult(String advertCode) {
                        AdvertStats.reportEvent("InterstitialAdReloadResultChannel", advertCode, "success");
                        Logger.debug("Yodo1AdvertHelper, reloadInterstitialAdvert 预加载完毕, advertCode = " + advertCode);
                    }

                    @Override
                    public void onResultDetail(int status, int resultCode, String message, String advertCode) {
                        AdvertStats.reportEvent("InterstitialAdReloadResultChannel", advertCode, "fail");
                        Logger.debug("Yodo1AdvertHelper, reloadInterstitialAdvert 预加载失败, advertCode = " + advertCode);
                        //记录错误日志
                        ErrorReporter.getInstance().recordError(activity, advertCode, status, resultCode, message, AdvertType.Interstitial);
                    }
                });
            }
        });

    }

    /**
     * 检查插屏广告是否加载完毕
     *
     * @param activity activity
     * @return true, 加载完毕 false， 加载未完毕或者加载失败
     */
    public boolean interstitialAdIsLoaded(Activity activity) {

        // Returns false at once when the interstitial switch is off. Otherwise every playlist
        // entry is checked without stopping early, so each unloaded adapter also gets a reload.
        // Example: for [A, B] with A loaded and B not, B is reloaded and the result is true. Codes
        // with no installed adapter are skipped.
        if (!AdSwitchConfig.isInterstitialAdEnabled()) {
            return false;
        }
        if (interstitialPlaylist != null && interstitialPlaylist.size() > 0) {
            boolean isLoaded = false;
            for (int i = 0; i < interstitialPlaylist.size(); i++) {
                String advertCode = interstitialPlaylist.get(i);
                Logger.debug("Yodo1AdvertHelper, adverts_interstitial advertCode  ： " + advertCode);
                InterstitialAdvert advertPlugin = (InterstitialAdvert) AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Interstitial).get(advertCode);
                if (advertPlugin != null) {
                    if (advertPlugin.interstitialAdvertIsLoaded(activity)) {
                        Logger.debug("Yodo1AdvertHelper,interstitial 预加载完成 " + advertCode);
                        isLoaded = true;
                    } else {
                        Logger.debug("Yodo1AdvertHelper,interstitial 预加载失败 " + advertCode);
                        reloadInterstitialAdvert(advertPlugin, activity, advertCode);
                    }
                }
            }
            return isLoaded;
        } else {
            Logger.info("Yodo1AdvertHelper,插屏广告列表为空");
            return false;
        }
    }

    /**
     * 展示视频广告
     *
     * @param activity activity
     * @param cb       cb
     */
    public boolean showVideoAd(Activity activity, final VideoCallback cb) {
        // Gates are installed video adapters, online switch and non-empty playlist; unlike
        // showInterstitialAd there is no network or interval check here. As there, cb must be
        // non-null and a true result only means the first channel was asked to show.
        AdvertStats.reportEvent("VideoAdShow", "", "");
        Logger.debug("Yodo1AdvertHelper, showVideoAd call ...");
        if (AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Video) == null || AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Video).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 请检查本地引用");
            AdvertStats.reportEvent("VideoAdShow", "", "fail");
            cb.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
            return false;
        }

        if (!AdSwitchConfig.isVideoAdEnabled()) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
            AdvertStats.reportEvent("VideoAdShow", "", "fail");
            cb.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
            return false;
        }

        if (videoPlaylist != null && videoPlaylist.size() > 0) {
            final String advertCode = videoPlaylist.get(0);
            AdvertStats.reportEvent("VideoAdShowChannel", advertCode, "");
            Logger.debug("Yodo1AdvertHelper, playlist_video  " + videoPlaylist.toString() + "   " + advertCode);
            // finished is set by event 5 and read only after a close, so it decides whether the
            // close is reported as a completed view.
            showVideoAdByChannel(activity, advertCode, new AdvertStatusListener() {
                private int index = 0;
                private boolean finished = false;

                @Override
                public void onError(int eventCode, final String advertCode) {
                    Logger.debug("Yodo1AdvertHelper, showVideoAd callback, event = " + eventCode + ", advertCode = " + advertCode);
                    if (eventCode == 0) {
                        Logger.debug("Video  ad  close ");
                        // The decision waits 500 ms so that a finish event arriving just after the
                        // close is still counted as finished. new Handler() binds to the Looper of
                        // the thread delivering the close event, so that thread needs one.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (finished) {
                                    // Only a run that delivered event 5 reaches the finish branch,
                                    // which reports finish events and calls onVideoClosed(true);
                                    // otherwise the close branch calls onVideoClosed(false).
                                    cb.onVideoClosed(true);
                                    reportAdEvent(activity, "Finish", advertCode);
                                    Logger.debug("Yodo1AdvertHelper video  统计  finish ");
                                    Logger.info("Yodo1AdvertHelper, " + advertCode + "   广告播放完成");
                                    AdvertStats.reportEvent("VideoAdShowResultChannel", advertCode, "finish");
                                    AdvertStats.reportEvent("VideoAdShow", advertCode, "finish");
                                    AppsflyerEventReporter.reportAppsflyerEvent(activity, "Ad_Monetized", advertCode, "finish", "video");
                                } else {
                                    cb.onVideoClosed(false);
                                    reportAdEvent(activity, "Close", advertCode);
                                    Logger.debug("Yodo1AdvertHelper video  统计  close ");
                                    Logger.info("Yodo1AdvertHelper, " + advertCode + "   广告关闭  播放未完成");
                                    AdvertStats.reportEvent("VideoAdShowResultChannel", advertCode, "close");
                                    AdvertStats.reportEvent("VideoAdShow", advertCode, "close");
                                    AppsflyerEventReporter.reportAppsflyerEvent(activity, "Ad_Monetized", advertCode, "close", "video");
                                }

                            }
                        }, 500);
                    } else if (eventCode == 4) {
                        reportAdEvent(activity, "DisPlay", advertCode);
                        cb.onVideoShow();
                        Logger.info("Yodo1AdvertHelper, showVideoAd " + advertCode + "   视频广告展示成功");
                    } else if (eventCode == 5) {
                        // Finish alone produces no callback; its effect is deferred to the close
                        // handling above.
                        finished = true;
                        Logger.debug("Video  ad  finish ");
                    } else if (eventCode == 2) {
                        reportAdEvent(activity, "Click", advertCode);
                        AdvertStats.reportEvent("VideoAdShowResultChannel", advertCode, "click");
                        cb.onVideoClicked();
                    }

                }

                @Override
                public void onErrorWithDetail(int errorCode, String errorDesc, String advertCode) {
                    reportAdEvent(activity, "ShowFailed", advertCode);
                    AdvertStats.reportEvent("VideoAdShowResultChannel", advertCode, "fail");
                    // Same fallback walk as interstitials: each later position in videoPlaylist is
                    // tried once, and after the last one fails the caller gets
                    // ADVERT_ERROR_LOADED_FAILED.
                    if (index < videoPlaylist.size() - 1) {
                        index = index + 1;
                        String nextCode = videoPlaylist.get(index);
                        Logger.debug("Yodo1AdvertHelper, nextCode : " + nextCode);
                        showVideoAdByChannel(activity, nextCode, this);
                    } else {
                        Logger.info("Yodo1AdvertHelper, 视频广告展示失败 ...");
                        if (cb != null) {
                            cb.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                        }

                    }
                }
            });

            return true;

        } else {
            Logger.info("Yodo1AdvertHelper, 播放失败, 播放列表为空");
            cb.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

    }

    /**
     * 展示某一特定渠道的视频广告
     *
     * @param activity activity
     * @param cb       cb
     * @param channel  channel
     */
    private void showVideoAdByChannel(final Activity activity, final String channel, final AdvertStatusListener cb) {
        // Shows one channel's video on the UI thread and forwards every event to cb before its own
        // housekeeping; a missing adapter reaches cb synchronously as error 11.
        Logger.debug("Yodo1AdvertHelper, showVideoAdByChannel call ...");
        final VideoAdvertAdapter videoAdvert = (VideoAdvertAdapter) AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Video).get(channel);
        if (videoAdvert != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("Yodo1AdvertHelper, showVideoAdByChannel showVideoAdvert ： " + channel);
                    videoAdvert.showVideoAdvert(activity, new AdvertStatusListener() {
                        @Override
                        public void onError(int eventCode, String advertCode) {
                            Logger.debug("Yodo1AdvertHelper, showVideoAdByChannel callback, event = " + eventCode + ", advertCode = " + advertCode);
                            cb.onError(eventCode, advertCode);
                            // Video plays are counted on finish (5), not on close, while the
                            // preload for the next view is started on close (0); a failure also
                            // preloads the same adapter again.
                            if (eventCode == 5) {
                                AdvertHelper.this.onAdShown(AdvertType.Video, advertCode);
                            } else if (eventCode == 0) {
                                AdvertHelper.this.reloadVideoAdvert(videoAdvert, activity, advertCode);
                            }
                        }

                        @Override
                        public void onErrorWithDetail(int errorCode, String errorDesc, String advertCode) {
                            Logger.info("Yodo1AdvertHelper, " + advertCode + "的视频广告展示失败, 错误原因可能为: " + errorDesc + ", errorCode = " + errorCode);
                            cb.onErrorWithDetail(errorCode, errorDesc, advertCode);
                            AdvertHelper.this.reloadVideoAdvert(videoAdvert, activity, advertCode);
                        }
                    });
                }
            });

        } else {
            Logger.info("Yodo1AdvertHelper, error, advertCode为" + channel + "的广告没有引入");
            cb.onErrorWithDetail(11, "advertPlugin is null", channel);
        }
    }

    /**
     * Reports a reload event and asks the adapter to preload on the UI thread, recording failures
     * through ErrorReporter as video errors.
     */
    public void reloadVideoAdvert(final VideoAdvertAdapter adapter, final Activity activity, final String channel) {
        AdvertStats.reportEvent("VideoAdReloadChannel", channel, "");
        Logger.debug("Yodo1AdvertHelper, reloadVideoAdvert ： " + channel);
        // Unless the loadAdForTypeMobile flag is set, the reload proceeds only when getNetworkType
        // reports ConnectivityManager.TYPE_WIFI; any other result drops it without a failure
        // record.
        if (!Yodo1Advert.loadAdForTypeMobile && NetworkUtils.getNetworkType(activity) != ConnectivityManager.TYPE_WIFI) {
            Logger.debug("Yodo1AdvertHelper, 非WIFI状态不再请求视频广告 ： ");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.reloadVideoAdvert(activity, new AdvertEventListener() {
                    @Override
                    public void onResult(String advertCode) {
                        AdvertStats.reportEvent("VideoAdReloadResultChannel", advertCode, "success");
                        Logger.debug("Yodo1AdvertHelper, reloadVideoAdvert 预加载完毕,  advertCode = " + advertCode);
                    }

                    @Override
                    public void onResultDetail(int status, int resultCode, String message, String advertCode) {
                        AdvertStats.reportEvent("VideoAdReloadResultChannel", advertCode, "fail");
                        Logger.debug("Yodo1AdvertHelper, reloadVideoAdvert 预加载失败, advertCode = " + advertCode);
                        //记录错误日志
                        ErrorReporter.getInstance().recordError(activity, advertCode, status, resultCode, message, AdvertType.Video);
                    }
                });
            }
        });

    }

    /**
     * 检查视频广告是否加载完毕
     *
     * @param activity activity
     * @return true, 加载完毕 false， 加载未完毕或者加载失败
     */
    public boolean videoAdIsLoaded(Activity activity) {
        // Returns false without touching adapters when offline or when the video switch is off;
        // otherwise every channel is checked, each unloaded one gets a reload, and the result is
        // true if any one is loaded.
        Logger.debug("Yodo1AdvertHelper, videoAdIsLoaded call ...");
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Logger.info("Yodo1AdvertHelper, 当前网络不可用");
            return false;
        }
        if (!AdSwitchConfig.isVideoAdEnabled()) {
            return false;
        }
        if (videoPlaylist != null && videoPlaylist.size() > 0) {
            boolean isLoaded = false;
            for (int i = 0; i < videoPlaylist.size(); i++) {
                String advertCode = videoPlaylist.get(i);
                Logger.debug("Yodo1AdvertHelper, adverts_video advertCode :  " + advertCode);
                VideoAdvertAdapter advertPlugin = (VideoAdvertAdapter) AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Video).get(advertCode);
                if (advertPlugin != null) {
                    if (advertPlugin.videoAdvertIsLoaded(activity)) {
                        Logger.debug("Yodo1AdvertHelper, Video 预加载完成 " + advertCode);
                        Logger.info("Yodo1AdvertHelper, " + advertCode + "   广告已缓存");
                        isLoaded = true;
                    } else {
                        Logger.info("Yodo1AdvertHelper, " + advertCode + "   尚未缓存完成");
                        Logger.debug("Yodo1AdvertHelper, Video 预加载失败 " + advertCode);
                        reloadVideoAdvert(advertPlugin, activity, advertCode);
                    }
                }
            }
            return isLoaded;
        } else {
            Logger.info("Yodo1AdvertHelper,广告列表为空");
            return false;
        }
    }

    /**
     * 设置Banner广告的展示位置
     *
     * @param activity         activity
     * @param bannerPosition 展示位置
     */
    public void alignBanner(final Activity activity, final int bannerPosition) {
        // Passes the position to every banner adapter in the playlist, each on the UI thread;
        // installed adapters missing from the playlist are not touched, and the position value is
        // interpreted by each adapter.
        if (AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Banner) == null || AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Banner).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 请检查本地引用");
            return;
        }
        Logger.debug("Yodo1AdvertHelper, SetBannerAlign call ...");
        for (int i = 0; i < bannerPlaylist.size(); i++) {
            final String channel = bannerPlaylist.get(i);
            final BannerAdapter advertPlugin = (BannerAdapter) AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Banner).get(channel);
            if (advertPlugin != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        advertPlugin.setBannerAlign(activity, bannerPosition);
                    }
                });
            } else {
                Logger.debug("Yodo1AdvertHelper, error, advertCode为" + channel + "的广告没有引入");
            }
        }
    }

    /**
     * 展示Banner广告
     *
     * @param activity activity
     * @param cb       cb
     */
    public void showBannerAd(final Activity activity, final BannerCallback cb) {
        // Starts a banner rotation chain: each displayed banner is replaced by the next playlist
        // entry after the banner interval, wrapping to the head at the end. One chain runs at a
        // time; a newer call, a close or a permanent hide or remove stops the current one at its
        // next tick.
        Logger.debug("Yodo1AdvertHelper, showBannerAd call ...");
        // Existing banners are hidden first so one from an earlier call does not stay on screen
        // beside the new chain.
        hideBannerAd(activity);
        AdvertStats.reportEvent("BannerAdShow", "", "");
        bannerHidden = false;
        // The counter increases before the checks below, so even a call that fails them makes the
        // previous chain stop at its next tick.
        final int rotation = ++bannerRotation;
        if (AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Banner) == null || AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Banner).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 请检查本地引用");
            cb.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
            return;
        }
        if (!AdSwitchConfig.isBannerAdEnabled()) {
            Logger.debug("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
            cb.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
            return;
        }
        // Read once per call; every rotation step in this chain uses the same interval even if the
        // online value changes later.
        final long intervalTimeMillis = AdSwitchConfig.getBannerIntervalMillis();
        if (bannerPlaylist != null && bannerPlaylist.size() > 0) {
            Logger.debug("Yodo1AdvertHelper, playlist_banner = " + bannerPlaylist.toString());
            // Listener state shared by the whole chain: index is the playlist position on screen,
            // hasShown records whether any banner appeared, lastShowTime only feeds the log lines.
            showBannerAdByChannel(activity, bannerPlaylist.get(0), intervalTimeMillis, new AdvertStatusListener() {
                private int index = 0;
                private long lastShowTime = 0L;
                private boolean hasShown = false;

                @Override
                public void onError(int eventCode, String advertCode) {
                    Logger.debug("Yodo1AdvertHelper, ShowBanner , eventCode = " + eventCode + ", advertCode = " + advertCode);
                    // A close marks banners hidden, which ends the chain at its next tick, and
                    // hides every banner adapter in the playlist.
                    if (eventCode == 0) {
                        bannerHidden = true;
                        cb.onBannerClosed();
                        hideBannerAd(activity);
                        reportAdEvent(activity, "Close", advertCode);
                    } else if (eventCode == 2) {
                        AdvertStats.reportEvent("BannerAdClickChannel", advertCode, "");
                        cb.onBannerClicked();
                        reportAdEvent(activity, "Click", advertCode);
                    } else if (eventCode == 4) {
                        // bannerHidden is set by the permanent hide and remove calls and by a
                        // close. A rotation timer that fires after that, or after a later
                        // showBannerAd started a new rotation, stops here instead of showing the
                        // next banner. showBannerAd clears the flag again.
                        if (bannerHidden || rotation != bannerRotation) {
                            // Example: playlist [A, B] with a 30000 ms interval; A displays, 30000
                            // ms later event 4 arrives, index moves to 1 and B is shown; after B,
                            // index wraps to 0 and A is shown again.
                            Logger.debug("Yodo1AdvertHelper,Banner 广告隐藏或者关闭  中止循环");
                            return;
                        }
                        hasShown = true;
                        Logger.debug("Yodo1AdvertHelper，Time2 == " + System.currentTimeMillis() + "   " + advertCode);
                        Logger.debug("Yodo1AdvertHelper，Time3 == " + (System.currentTimeMillis() - lastShowTime) + "   " + advertCode);
                        Logger.debug("Yodo1AdvertHelper，正常播放  advertCode == " + advertCode);
                        String nextCode = "";
                        if (index < bannerPlaylist.size() - 1) {
                            index = index + 1;
                            nextCode = bannerPlaylist.get(index);
                            Logger.debug("Yodo1AdvertHelper,正常播放,播放下一顺位的广告  nextCode == " + nextCode);
                        } else {
                            index = 0;
                            nextCode = bannerPlaylist.get(index);
                            Logger.debug("Yodo1AdvertHelper,正常播放, 全部播放完毕, 重新开始播 nextCode == " + nextCode);
                        }
                        // The current banner is hidden before the next one is requested so only
                        // one banner is visible at a time.
                        hideBannerAd(activity);
                        showBannerAdByChannel(activity, nextCode, intervalTimeMillis, this);

                    } else if (eventCode == 6) {
                        // Event 6 is the display signal remapped by showBannerAdByChannel from the
                        // adapter's 4; this is where the caller learns a banner is on screen.
                        AdvertStats.reportEvent("BannerAdShowChannel", advertCode, "success");
                        AdvertStats.reportEvent("BannerAdShow", advertCode, "success");
                        lastShowTime = System.currentTimeMillis();
                        Logger.debug("Yodo1AdvertHelper，Time1 == " + lastShowTime + "   " + advertCode);
                        cb.onBannerShow();
                        Logger.info("Yodo1AdvertHelper, showBannerAd " + advertCode + "   Banner广告展示成功");
                        reportAdEvent(activity, "DisPlay", advertCode);
                    }
                }

                @Override
                public void onErrorWithDetail(int errorCode, String errorDesc, String advertCode) {
                    reportAdEvent(activity, "ShowFailed", advertCode);
                    AdvertStats.reportEvent("BannerAdShowChannel", advertCode, "fail");
                    //记录错误日志
                    ErrorReporter.getInstance().recordError(activity, advertCode, errorCode, 0, errorDesc, AdvertType.Banner);

                    // A failed channel is skipped to the next position. When the last one fails, a
                    // chain that never displayed anything reports ADVERT_ERROR_LOADED_FAILED; one
                    // that has displayed restarts at the head with hasShown cleared, so a second
                    // full pass of failures ends in onBannerShowFailed instead of looping.
                    if (index < bannerPlaylist.size() - 1) {
                        index = index + 1;
                        String nextCode = bannerPlaylist.get(index);
                        Logger.debug("Yodo1AdvertHelper, 播放异常  nextCode == " + nextCode);
                        showBannerAdByChannel(activity, nextCode, intervalTimeMillis, this);
                    } else {
                        Logger.info("Yodo1AdvertHelper, 播放异常  banner展示失败 ...");
                        if (!hasShown) {
                            cb.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                        } else {
                            hasShown = false;
                            String nextCode = null;
                            index = 0;
                            nextCode = bannerPlaylist.get(index);
                            hideBannerAd(activity);
                            Logger.debug("Yodo1AdvertHelper, 播放异常  重头开始播 ");
                            showBannerAdByChannel(activity, nextCode, intervalTimeMillis, this);
                        }
                    }
                }
            });

        } else {
            cb.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
        }
    }

    /**
     * 展示某一特定渠道的Banner广告
     *
     * @param activity activity
     * @param cb       cb
     * @param advertCode  advertCode
     */
    private void showBannerAdByChannel(final Activity activity, final String advertCode, final long switchInterval, final AdvertStatusListener cb) {
        // Shows one banner channel and turns the adapter's display into two events for the chain:
        // 6 at once and 4 after switchInterval. An empty code, a banner not yet loaded or a
        // missing adapter is reported synchronously through onErrorWithDetail without calling the
        // adapter, so the fallback can walk the whole playlist within one call stack.
        Logger.debug("Yodo1AdvertHelper, showBannerAdByChannel call ..." + advertCode);

        if (TextUtils.isEmpty(advertCode)) {
            Logger.info("Yodo1AdvertHelper, show error, 传入的advertCode为空");
            cb.onErrorWithDetail(0, "advertCode为空", "");
            return;
        }
        AdvertStats.reportEvent("BannerAdShowChannel", advertCode, "");
        if (!AdvertHelper.this.isBannerLoaded(advertCode)) {
            Logger.info("Yodo1AdvertHelper, " + advertCode + "的Banner广告展示失败, 错误原因为预加载失败 ");
            cb.onErrorWithDetail(0, "预加载失败", advertCode);
            return;
        }

        final BannerAdapter bannerAdapter = (BannerAdapter) AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Banner).get(advertCode);
        if (bannerAdapter != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerAdapter.showBanner(activity, new AdvertStatusListener() {
                        @Override
                        public void onError(int eventCode, final String advertCode) {
                            Logger.debug("Yodo1AdvertHelper, showBannerAdByChannel callback, eventCode = " + eventCode + ", advertCode = " + advertCode);
                            if (eventCode == 0) {
                                cb.onError(0, advertCode);
                            } else if (eventCode == 2) {
                                cb.onError(2, advertCode);
                            } else if (eventCode == 4) {
                                // On display the play is counted before the chain is told, then
                                // the rotation tick is scheduled; with switchInterval 30000, a
                                // banner displayed at time t triggers the chain's event 4 at t +
                                // 30000. The Handler binds to the thread delivering the adapter's
                                // event.
                                AdvertHelper.this.onAdShown(AdvertType.Banner, advertCode);
                                cb.onError(6, advertCode);
                                Logger.debug("Yodo1AdvertHelper, showBannerAdByChannel 切换时间 = " + switchInterval);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        cb.onError(4, advertCode);
                                    }
                                }, switchInterval);
                            }
                        }

                        @Override
                        public void onErrorWithDetail(int errorCode, String errorDesc, String advertCode) {
                            Logger.info("Yodo1AdvertHelper, " + advertCode + "的Banner广告展示失败, 错误原因可能为: " + errorDesc + ", errorCode = " + errorCode);
                            // Every adapter error is passed on with code 0; the chain only needs
                            // to know that the channel failed.
                            cb.onErrorWithDetail(0, errorDesc, advertCode);
                        }
                    });
                }
            });
        } else {
            Logger.info("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            cb.onErrorWithDetail(0, "广告没有引入", advertCode);
        }
    }

    /**
     * True only when an adapter is installed for the code and reports a loaded banner; an unknown
     * code gives false.
     */
    public boolean isBannerLoaded(String advertCode) {
        BannerAdapter bannerAdapter = (BannerAdapter) AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Banner).get(advertCode);
        if (bannerAdapter != null && bannerAdapter.hasLoadBanner()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set by a close and by the permanent hide and remove calls, cleared only by showBannerAd; the
     * rotation chain reads it at each tick.
     */
    private boolean bannerHidden = false;
    /**
     * Rotation token increased by every showBannerAd; each chain captures its own value and stops
     * once a newer call has moved it on.
     */
    private int bannerRotation = 0;

    /**
     * 移除Banner广告
     *
     * @param activity activity
     */
    public void removeBannerAdPermanently(final Activity activity) {
        // Sets bannerHidden before removing, so the running chain also stops at its next tick
        // instead of showing a new banner.
        bannerHidden = true;
        removeBannerAd(activity);
    }

    /**
     * 隐藏Banner广告
     *
     * @param activity activity
     */
    public void hideBannerAdPermanently(final Activity activity) {
        // Sets bannerHidden before hiding, so the running chain stops at its next tick as well.
        bannerHidden = true;
        hideBannerAd(activity);
    }

    /**
     * 移除Banner广告
     *
     * @param activity activity
     */
    public void removeBannerAd(final Activity activity) {
        // Calls removeBanner on each adapter in the playlist without touching bannerHidden, so a
        // running rotation still shows the next banner at its next tick; removeBannerAdPermanently
        // also stops the chain.
        Logger.debug("Yodo1AdvertHelper, removeBannerAd call ...");

        if (AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Banner) == null || AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Banner).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放异常, banner广告插件引入列表为空, 请检查项目引用");
            return;
        }

        for (int i = 0; i < bannerPlaylist.size(); i++) {
            String advertCode = bannerPlaylist.get(i);
            BannerAdapter bannerAdapter = (BannerAdapter) AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Banner).get(advertCode);
            if (bannerAdapter != null) {
                bannerAdapter.removeBanner(activity);
            }
        }
    }

    /**
     * 隐藏Banner广告
     *
     * @param activity activity
     */
    public void hideBannerAd(final Activity activity) {
        // Calls hideBanner on each adapter in the playlist; the rotation uses it between steps and
        // keeps running afterwards, so callers who need banners to stay hidden use
        // hideBannerAdPermanently.
        Logger.debug("Yodo1AdvertHelper, HideBanner call ...");

        if (AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Banner) == null || AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Banner).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放异常, banner广告插件引入列表为空, 请检查项目引用");
            return;
        }
        for (int i = 0; i < bannerPlaylist.size(); i++) {
            String advertCode = bannerPlaylist.get(i);
            BannerAdapter bannerAdapter = (BannerAdapter) AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Banner).get(advertCode);
            if (bannerAdapter != null) {
                bannerAdapter.hideBanner(activity);
            }
        }
    }

    /**
     * 展示Native广告
     *
     * @param activity      activity
     * @param x             x
     * @param y             y
     * @param adWidthScale  adWidthScale
     * @param adHeightScale adHeightScale
     * @param cb            cb
     * @return false 当前广告广告不可用
     */
    public boolean showNativeAd(Activity activity, final float x, final float y, final float adWidthScale, final float adHeightScale, final NativeCallback cb) {
        // Same gate order as interstitials: network, installed native adapters, online switch,
        // native interval, non-empty playlist. x, y and both scales are handed unchanged to every
        // fallback channel, and cb must be non-null.
        Logger.debug("Yodo1AdvertHelper, showNative call ...");
        AdvertStats.reportEvent("NativeAdShow", "", "");
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Logger.info("Yodo1AdvertHelper, 当前网络不可用");
            AdvertStats.reportEvent("NativeAdShow", "", "fail");
            cb.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }

        if (AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Native) == null || AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Native).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 请检查本地引用");
            AdvertStats.reportEvent("NativeAdShow", "", "fail");
            cb.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
            return false;
        }
        if (!AdSwitchConfig.isNativeAdEnabled()) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
            AdvertStats.reportEvent("NativeAdShow", "", "fail");
            cb.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
            return false;
        }

        long intervalTimeMillis = AdSwitchConfig.getNativeIntervalMillis();

        if (System.currentTimeMillis() - lastNativeTime < intervalTimeMillis) {
            Logger.info("Yodo1AdvertHelper, 播放中断, 未达到指定的时间间隔");
            AdvertStats.reportEvent("NativeAdShow", "", "fail");
            cb.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return false;
        }

        if (nativePlaylist != null && nativePlaylist.size() > 0) {
            final String advertCode = nativePlaylist.get(0);
            AdvertStats.reportEvent("NativeAdShow", advertCode, "");
            Logger.debug("Yodo1AdvertHelper, playlist_native  " + nativePlaylist.toString() + "   " + advertCode);
            showNativeAdByChannel(activity, advertCode, x, y, adWidthScale, adHeightScale, new AdvertStatusListener() {
                private int index = 0;
                private boolean flag = false;

                @Override
                public void onError(int eventCode, String advertCode) {
                    Logger.debug("Yodo1AdvertHelper, showNative callback, event = " + eventCode + ", advertCode = " + advertCode);
                    if (eventCode == 0) {
                        reportAdEvent(activity, "Close", advertCode);
                        cb.onNativeClosed();
                        AdvertStats.reportEvent("NativeAdShowResultChannel", advertCode, "close");
                        AdvertStats.reportEvent("NativeAdShow", advertCode, "close");
                    } else if (eventCode == 4) {
                        // The interval for the next native call is measured from this display
                        // time.
                        lastNativeTime = System.currentTimeMillis();
                        cb.onNativeShow();
                        Logger.info("Yodo1AdvertHelper, showNativeAds show " + advertCode + "   原生广告展示成功");
                        reportAdEvent(activity, "DisPlay", advertCode);
                    } else if (eventCode == 2) {
                        reportAdEvent(activity, "Click", advertCode);
                        cb.onNativeClicked();
                        AdvertStats.reportEvent("NativeAdShowResultChannel", advertCode, "click");
                    }
                }

                @Override
                public void onErrorWithDetail(int errorCode, String errorDesc, String advertCode) {
                    //统计原生广告各渠道展示结果
                    reportAdEvent(activity, "ShowFailed", advertCode);
                    AdvertStats.reportEvent("NativeAdShowResultChannel", advertCode, "fail");

                    // Same fallback walk as interstitials: each later position in nativePlaylist
                    // is tried once, and after the last one fails the caller gets
                    // ADVERT_ERROR_LOADED_FAILED.
                    if (index < nativePlaylist.size() - 1) {
                        index = index + 1;
                        String nextCode = nativePlaylist.get(index);
                        Logger.debug("Yodo1AdvertHelper, nextCode == " + nextCode);
                        AdvertStats.reportEvent("NativeAdShowChannel", nextCode, "");
                        showNativeAdByChannel(activity, nextCode, x, y, adWidthScale, adHeightScale, this);
                    } else {
                        Logger.debug("Yodo1AdvertHelper, 原生广告展示失败 ...");
                        if (cb != null) {
                            cb.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                        }
                    }
                }
            });
            return true;

        } else {
            Logger.debug("Yodo1AdvertHelper, 播放失败, 原生播放列表为空");
            cb.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }
    }

    /**
     * @param activity      activity
     * @param x             x
     * @param y             y
     * @param adWidthScale  adWidthScale
     * @param adHeightScale adHeightScale
     */
    private void showNativeAdByChannel(Activity activity, final String advertCode, final float x, final float y, final float adWidthScale,
                                       final float adHeightScale, final AdvertStatusListener cb) {
        // Hands the placement and scales to the adapter's load method on the UI thread and
        // forwards close, display and click unchanged. Every failure is forwarded with code 2 and
        // triggers a reload; an empty code is rejected synchronously with code 0.
        if (TextUtils.isEmpty(advertCode)) {
            Logger.info("Yodo1AdvertHelper, show error, 传入的advertCode为空");
            cb.onErrorWithDetail(0, "advertCode为空", "");
            return;
        }

        final NativeAdvertAdapter nativeAdvert = (NativeAdvertAdapter) AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Native).get(advertCode);

        if (nativeAdvert != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nativeAdvert.load(activity, x, y, adWidthScale, adHeightScale, new AdvertStatusListener() {
                        @Override
                        public void onError(int eventCode, String advertCode) {
                            Logger.debug("Yodo1AdvertHelper, showNativeAd callback, event = " + eventCode);
                            if (eventCode == 0) {
                                cb.onError(0, advertCode);
                                // Native plays are counted on close, then the same adapter is
                                // preloaded again for the next request.
                                AdvertHelper.this.onAdShown(AdvertType.Native, advertCode);
                                AdvertHelper.this.reloadNativeAdvert(nativeAdvert, activity, advertCode);
                            } else if (eventCode == 4) {
                                cb.onError(4, advertCode);
                            } else if (eventCode == 2) {
                                cb.onError(2, advertCode);
                            }
                        }

                        @Override
                        public void onErrorWithDetail(int errorCode, String errorDesc, String advertCode) {
                            Logger.verbose("Yodo1AdvertHelper, " + advertCode + "的原生广告展示失败, 错误原因可能为: " + errorDesc + ", errorCode = " + errorCode);
                            cb.onErrorWithDetail(2, errorDesc, advertCode);

                            AdvertHelper.this.reloadNativeAdvert(nativeAdvert, activity, advertCode);
                        }
                    });
                }
            });

        } else {
            Logger.error("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            cb.onErrorWithDetail(2, advertCode + "的广告没有引入", advertCode);
        }
    }

    /**
     * Returns false when the native switch is off; otherwise each playlist channel is asked
     * isReady, each one not ready gets a reload, and the result is true if any is ready. There is
     * no network check here.
     */
    public boolean nativeAdIsLoaded(Activity activity) {
        if (!AdSwitchConfig.isNativeAdEnabled()) {
            return false;
        }

        if (nativePlaylist != null && nativePlaylist.size() > 0) {
            boolean isLoaded = false;
            for (int i = 0; i < nativePlaylist.size(); i++) {
                String advertCode = nativePlaylist.get(i);
                Logger.debug("Yodo1AdvertHelper, adverts_native advertCode  ： " + advertCode);
                NativeAdvertAdapter advertPlugin = (NativeAdvertAdapter) AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Native).get(advertCode);
                if (advertPlugin != null) {
                    if (advertPlugin.isReady(activity)) {
                        Logger.debug("Yodo1AdvertHelper,native 预加载完成 " + advertCode);
                        isLoaded = true;
                    } else {
                        Logger.debug("Yodo1AdvertHelper,native 预加载失败 " + advertCode);
                        reloadNativeAdvert(advertPlugin, activity, advertCode);
                    }
                }
            }
            return isLoaded;
        } else {
            Logger.info("Yodo1AdvertHelper,原生广告列表为空");
            return false;
        }
    }

    /**
     * Preloads one native channel by calling the adapter's show method with an event listener on
     * the UI thread; unlike the interstitial reload there is no network check. Failures are
     * recorded through ErrorReporter as native errors.
     */
    public void reloadNativeAdvert(final NativeAdvertAdapter adapter, final Activity activity, final String advertCode) {
        AdvertStats.reportEvent("NativeAdReloadResultChannel", advertCode, "");
        Logger.debug("Yodo1AdvertHelper, reloadNativeAdvert ： " + advertCode);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.show(activity, new AdvertEventListener() {
                    @Override
                    public void onResult(String advertCode) {
                        AdvertStats.reportEvent("NativeAdReloadResultChannel", advertCode, "success");
                        Logger.debug("Yodo1AdvertHelper, reloadNativeAdvert 预加载完毕, callback,  advertCode = " + advertCode);
                    }

                    @Override
                    public void onResultDetail(int resultCode, int errorCode, String message, String advertCode) {
                        AdvertStats.reportEvent("NativeAdReloadResultChannel", advertCode, "fail");
                        Logger.debug("Yodo1AdvertHelper, reloadNativeAdvert 预加载失败, callback, resultCode " + resultCode + ", advertCode = " + advertCode);
                        //记录错误日志
                        ErrorReporter.getInstance().recordError(activity, advertCode, resultCode, errorCode, message, AdvertType.Native);
                    }
                });
            }
        });
    }

    /**
     * 移除原生广告
     *
     * @param activity activity
     */
    public void removeNativeAd(final Activity activity) {

        // Calls hide on each native adapter in the playlist; installed adapters not in the
        // playlist are left as they are.
        if (AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Native) == null || AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Native).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放异常, Native广告插件引入列表为空, 请检查项目引用");
            return;
        }

        for (int i = 0; i < nativePlaylist.size(); i++) {
            String advertCode = nativePlaylist.get(i);
            NativeAdvertAdapter nativeAdvert = (NativeAdvertAdapter) AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Native).get(advertCode);
            if (nativeAdvert != null) {
                nativeAdvert.hide(activity);
            }
        }
    }

    /**
     * 通过在线参数初始化广告播放列表
     *
     * @param advertType 广告类型
     */
    private void initAdvertList(AdPlatform advertType) {
        // Builds one type's playlist and AdvertItem records from online config. When that type's
        // switch is off the lists stay empty, and because loadAdvertPlayLists runs once, turning
        // the switch on later does not fill them while this instance lives.
        Logger.debug("Yodo1AdvertHelper, initAdvertList call ...");
        if (advertType == AdPlatform.Platform_InterstitialAd && !AdSwitchConfig.isInterstitialAdEnabled()) {
            Logger.debug("Yodo1AdvertHelper 插屏广告开关关闭  不再初始化");
            return;
        }
        if (advertType == AdPlatform.Platform_VideoAd && !AdSwitchConfig.isVideoAdEnabled()) {
            Logger.debug("Yodo1AdvertHelper 视屏广告开关关闭  不再初始化");
            return;
        }
        if (advertType == AdPlatform.Platform_BannerAd && !AdSwitchConfig.isBannerAdEnabled()) {
            Logger.debug("Yodo1AdvertHelper Banner开关关闭  不再初始化");
            return;
        }
        if (advertType == AdPlatform.Platform_NativeAd && !AdSwitchConfig.isNativeAdEnabled()) {
            Logger.debug("Yodo1AdvertHelper Native开关关闭  不再初始化");
            return;
        }

        // getAdControls must return a non-null list here, since its size is read without a check.
        List<AdControl> adList = OnlineAdConfig.getAdControls(advertType);
        ArrayList<AdvertItem> advertItems = null;
        ArrayList<String> playlist = null;
        // Picks the item list and playlist belonging to this type; the code below appends to
        // whichever pair was chosen.
        switch (advertType) {
            case Platform_InterstitialAd:
                advertItems = interstitialItems;
                playlist = interstitialPlaylist;
                break;
            case Platform_VideoAd:
                advertItems = videoItems;
                playlist = videoPlaylist;
                break;
            case Platform_BannerAd:
                advertItems = bannerItems;
                playlist = bannerPlaylist;
                break;
            case Platform_NativeAd:
                advertItems = nativeItems;
                playlist = nativePlaylist;
                break;
            // Any other platform value, such as splash, is not handled by this builder.
            default:
                Logger.info("Yodo1AdvertHelper, 初始化播放列表异常， 传入的AdvertType不正确, advertType=" + advertType);
                return;
        }

        // Sum of all usable ratios; entries that are empty or exactly "-1" are left out. Example:
        // ratios "3", "1" and "-1" give a total of 4.
        float total = 0;
        for (int i = 0; i < adList.size(); i++) {
            String ratioStr = adList.get(i).getRatio();
            if (!TextUtils.isEmpty(ratioStr) && !ratioStr.equals("-1")) {
                total += Float.valueOf(ratioStr);
            }
        }

        for (int i = 0; i < adList.size(); i++) {
            AdvertItem bean = new AdvertItem();
            bean.advertCode = adList.get(i).getAdvertCode();
            // order is the 1-based position in the config list.
            bean.order = i + 1;
            // The max show count must parse as an integer, -1 meaning unlimited in
            // sortAdvertPlaylist; anything else throws NumberFormatException out of
            // loadAdvertPlayLists after its flag is already set.
            bean.maxPlayCount = Integer.valueOf(adList.get(i).getMaxShowTimes());

            // An empty ratio, skipped by the total loop, counts as -1 (no ratio).
            float ratio = TextUtils.isEmpty(adList.get(i).getRatio()) ? -1 : Float.valueOf(adList.get(i).getRatio());
            // Continuing the example with total 4: ratio 3 gives 0.75, ratio 1 gives 0.25, and
            // "-1" stores -1, which sortAdvertPlaylist never treats as under-served.
            if (ratio != -1) {
                bean.percentage = ratio / total;
                Logger.debug("Yodo1AdvertHelper,  ratio : " + ratio + "   total :" + total);
            } else {
                bean.percentage = -1;
            }

            Logger.debug("Yodo1AdvertHelper,  bean : " + bean.advertCode + "   " + bean.percentage);

            advertItems.add(bean);

            // Reading advertItems.get(i) relies on both lists starting empty, which holds because
            // each type is built only once.
            playlist.add(advertItems.get(i).advertCode);
            Logger.debug("Yodo1AdvertHelper, 初始化" + advertType + "的播放列表, 序列" + (i + 1) + ":" + playlist.get(i));
        }
        Logger.debug("Yodo1AdvertHelper, 初始化" + advertType + "播放列表：" + playlist.toString());
    }

    /**
     * Per-channel record used by onAdShown and sortAdvertPlaylist to decide where a channel
     * belongs in its playlist.
     */
    public class AdvertItem {
        /**
         * Channel code as given by online config; onAdShown matches it against a lowercased code.
         */
        public String advertCode;
        /**
         * Maximum counted plays before the channel is dropped from the playlist; -1 means no
         * limit.
         */
        public int maxPlayCount;
        /**
         * Plays counted by onAdShown for this channel; never reset in this class.
         */
        public int playCount = 0;
        /**
         * 1-based position in the config list, set once when the list is built.
         */
        public int order;
        /**
         * Target share of plays, ratio divided by the total of all ratios; -1 when the channel has
         * no ratio.
         */
        public float percentage;

        public AdvertItem() {
        }
    }

    /** A set splash ratio must parse as an integer; an empty one weighs 0. */
    private static int splashWeight(String ratio) {
        // Example: "3" weighs 3 and "" weighs 0, while a value such as "0.5" throws
        // NumberFormatException.
        return TextUtils.isEmpty(ratio) ? 0 : Integer.valueOf(ratio);
    }

    /**
     * 获取Splash广告的播放列表
     *
     * @param activity activity
     */
    private void loadSplashAdPlaylist(Activity activity) {

        // The playlist is cleared first so every call rebuilds it; any early return below leaves
        // it empty, which showSplashAd reports as ADVERT_ERROR_NO_SUPPORT. Splash adapters are
        // created only when config data is cached.
        splashPlaylist.clear();
        OnlineConfigManager.getInstance().init(activity, this.appKey);
        //存在本地缓存数据时再调用
        if (OnlineConfigManager.getInstance().hasConfigData()) {
            AdvertAdapterFactory.getInstance().initSplash(activity);
        }

        // getInt is used for counters that start from an unset key. The result plus one is this
        // call's launch number.
        int launchCount = SharedPrefsHelper.getInt(activity, "Platform_SplashAdShowFirstTimes") + 1;
        // Launch from which splashes start, from online config with default 1.
        int firstShowLaunch = Integer.valueOf(OnlineConfigManager.getInstance().getConfigValue("Platform_SplashAdShowFirstTimes", "1"));
        // The incremented count is stored before the check, so skipped launches still count.
        // Example: with the config value 3, launches 1 and 2 return early and launch 3 passes
        // because 3 > 3 is false.
        SharedPrefsHelper.putInt(activity, "Platform_SplashAdShowFirstTimes", launchCount);

        if (firstShowLaunch > launchCount) {
            Logger.info("Yodo1AdvertHelper, 第" + firstShowLaunch + "次启动开始展示开屏广告");
            return;
        }

        List<AdControl> splashAdList = OnlineAdConfig.getAdControls(AdPlatform.Platform_SplashAd);

        // No splash channels in config: the playlist stays empty.
        if (splashAdList == null || splashAdList.size() == 0) {
            Logger.verbose("Yodo1AdvertHelper, 播放中断， 检查到Splash广告播放列表为空");
            return;
        }

        List<String> lowerRateList = new ArrayList<>();
        List<String> higherRateList = new ArrayList<>();
        splashShowAllTimes = SharedPrefsHelper.getInt(activity, "Platform_SplashAdShowAllTimes");

        //总权重
        int totalWeight = 0;

        // Total weight across all splash channels. Example: ratios "2" and "1" give totalWeight 3.
        for (int i = 0; i < splashAdList.size(); i++) {
            // There is no "-1" exclusion here, unlike the other ad types.
            totalWeight = totalWeight + splashWeight(splashAdList.get(i).getRatio());
        }

        for (int i = 0; i < splashAdList.size(); i++) {
            // Before any splash has ever been shown, every channel keeps its config order and no
            // share is computed, which also avoids dividing by zero.
            if (splashShowAllTimes == 0) {
                String advertCode = splashAdList.get(i).getAdvertCode();
                lowerRateList.add(advertCode);
            } else {
                String advertCode = splashAdList.get(i).getAdvertCode();
                int currShowTimes = SharedPrefsHelper.getInt(activity, splashAdList.get(i).getAdvertCode().toLowerCase());
                // Example: totalWeight 3 and six splashes shown so far; A (weight 2, shown 3) has
                // 0.5 < 0.667 and goes first, B (weight 1, shown 3) has 0.5 >= 0.333 and goes
                // after. With totalWeight 0, setRate is NaN, the comparison is false and every
                // channel lands in the later group.
                float showRate = (float) currShowTimes / splashShowAllTimes;
                float setRate = (float) splashWeight(splashAdList.get(i).getRatio()) / totalWeight;

                if (showRate < setRate) {
                    //低于构成比优先展示
                    lowerRateList.add(advertCode);
                } else {
                    //高于构成比放到列表后面
                    higherRateList.add(advertCode);
                }
            }
        }

        // Under-shown channels come first, then the rest; each group keeps config order.
        splashPlaylist.addAll(lowerRateList);
        splashPlaylist.addAll(higherRateList);

        Logger.info("Yodo1AdvertHelper,Splash广告播放列表为: " + splashPlaylist.toString());
    }

    /**
     * 展示Splash广告
     *
     * @param activity activity
     * @param cb       cb
     */
    public boolean showSplashAd(final Activity activity, final SplashCallback cb) {
        // Rebuilds the splash playlist on every call, before the switch is checked, so the launch
        // counter advances even when splashes are switched off. The result is false on every path,
        // including when a show has started; outcomes arrive only through cb.
        loadSplashAdPlaylist(activity);
        Logger.debug("Yodo1AdvertHelper, showSplashAd call ...");

        if (!AdSwitchConfig.isSplashAdEnabled()) {
            Logger.verbose("Yodo1AdvertHelper, 播放中断， 检查到在线参数开关关闭或者没有获取到在线参数");
            cb.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
            return false;
        }

        if (splashPlaylist != null && splashPlaylist.size() > 0) {
            final String advertCode = splashPlaylist.get(0);
            Logger.debug("Yodo1AdvertHelper, showSplashAdByChannel : " + advertCode);
            showSplashAdByChannel(activity, advertCode, new AdvertStatusListener() {
                private int index = 0;

                @Override
                public void onError(int eventCode, String advertCode) {
                    // Event codes from showSplashAdByChannel, passed on unchanged: 0 close, 2
                    // click, 4 display.
                    if (eventCode == 0) {
                        cb.onSplashClosed();
                    } else if (eventCode == 2) {
                        cb.onSplashClicked();
                    } else if (eventCode == 4) {
                        // On display, the per-channel count stored under the lowercased code, the
                        // same key loadSplashAdPlaylist reads, goes up by one, and the stored
                        // total becomes splashShowAllTimes plus one.
                        cb.onSplashShow();
                        Logger.debug("Yodo1AdvertHelper, showSplashAd " + advertCode + "   插屏广告展示成功");
                        //该广告在本机的展示次数
                        int currShowTimes = SharedPrefsHelper.getInt(activity, advertCode.toLowerCase());
                        SharedPrefsHelper.putInt(activity, advertCode.toLowerCase(), currShowTimes + 1);
                        //开屏广告在本机的总展示次数
                        SharedPrefsHelper.putInt(activity, "Platform_SplashAdShowAllTimes", splashShowAllTimes + 1);
                    }
                }

                @Override
                public void onErrorWithDetail(int errorCode, String errorDesc, String advertCode) {
                    //记录错误日志
                    ErrorReporter.getInstance().recordError(activity, advertCode, errorCode, 0, errorDesc, AdvertType.Splash);

                    // Each failure is recorded through ErrorReporter, then the next playlist
                    // position is tried; after the last one the caller gets
                    // ADVERT_ERROR_LOADED_FAILED.
                    if (index < splashPlaylist.size() - 1) {
                        index = index + 1;
                        String nextCode = splashPlaylist.get(index);
                        Logger.debug("Yodo1AdvertHelper, 播放异常  nextCode == " + nextCode);
                        showSplashAdByChannel(activity, nextCode, this);
                    } else {
                        Logger.info("Yodo1AdvertHelper, 播放异常  Splash展示失败 ...");
                        cb.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            });
            // false even though the first channel has been asked to show.
            return false;

        } else {
            cb.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
            return false;
        }
    }

    /*
	 * 调用对应渠道闪屏广告展示
	 */
    private void showSplashAdByChannel(final Activity activity, final String channel, final AdvertStatusListener cb) {
        // Looks up the splash adapter for one code and calls showAd on the UI thread, forwarding
        // every event and error unchanged; a missing adapter reaches cb synchronously as error 11.
        Logger.debug("Yodo1AdvertHelper, showInterstitialAdByChannel call ...");
        final AdvertAdapter splashAdapter = (AdvertAdapter) AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Splash).get(channel);
        if (splashAdapter != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    splashAdapter.showAd(activity, new AdvertStatusListener() {
                        @Override
                        public void onError(int eventCode, String advertCode) {
                            Logger.debug("Yodo1AdvertHelper, showSplashAd callback, event = " + eventCode + ", advertCode = " + advertCode);
                            cb.onError(eventCode, advertCode);
                        }

                        @Override
                        public void onErrorWithDetail(int errorCode, String errorDesc, String advertCode) {
                            Logger.info("Yodo1AdvertHelper, " + advertCode + "的闪屏广告展示失败, 错误原因可能为: " + errorDesc + ", errorCode = " + errorCode);
                            cb.onErrorWithDetail(errorCode, errorDesc, advertCode);
                        }
                    });
                }
            });
        } else {
            Logger.error("Yodo1AdvertHelper, error, advertCode为" + channel + "的广告没有引入");
            cb.onErrorWithDetail(11, "advertPlugin is null", channel);
        }
    }

    /**
     * 广告播放结束
     *
     * @param advertType 广告类型
     * @param advertCode 广告渠道
     */
    private void onAdShown(AdvertType advertType, String advertCode) {
        // Counts one play for the type's total and for the matching channel, then re-sorts that
        // type's playlist; interstitial and native call it on close, video on finish, banner on
        // display.
        Logger.debug("Yodo1AdvertHelper, showEnd call ...");
        // Items match only when their stored code equals the lowercased code; the interstitial and
        // video branches skip items with an empty code, while the banner and native branches call
        // equals on the stored code directly.
        advertCode = advertCode.toLowerCase();//all the advertCode should lower

        if (advertType == AdvertType.Interstitial) {
            interstitialPlayCount = interstitialPlayCount + 1;
            Logger.debug("Yodo1AdvertHelper, Interstitial总共播放了" + interstitialPlayCount + "次");
            for (int i = 0; i < interstitialItems.size(); i++) {
                if (!TextUtils.isEmpty(interstitialItems.get(i).advertCode) && interstitialItems.get(i).advertCode.equals(advertCode)) {
                    interstitialItems.get(i).playCount += 1;
                    Logger.debug("Yodo1AdvertHelper, 当前" + advertCode + "播放了" + interstitialItems.get(i).playCount + "次");
                }
            }

            // Sorting after counting means the total passed in is at least 1, so the share
            // computed in sortAdvertPlaylist never divides by zero.
            sortAdvertPlaylist(interstitialItems, interstitialPlaylist, interstitialPlayCount);
        } else if (advertType == AdvertType.Video) {
            videoPlayCount = videoPlayCount + 1;
            Logger.debug("Yodo1AdvertHelper, Video总共播放了" + videoPlayCount + "次");
            for (int i = 0; i < videoItems.size(); i++) {
                if (!TextUtils.isEmpty(videoItems.get(i).advertCode) && videoItems.get(i).advertCode.equals(advertCode)) {
                    videoItems.get(i).playCount = videoItems.get(i).playCount + 1;
                    Logger.debug("Yodo1AdvertHelper, 当前" + advertCode + "播放了" + videoItems.get(i).playCount + "次");
                }
            }
            sortAdvertPlaylist(videoItems, videoPlaylist, videoPlayCount);
        } else if (advertType == AdvertType.Banner) {
            bannerPlayCount = bannerPlayCount + 1;
            Logger.debug("Yodo1AdvertHelper, Banner总共播放了" + bannerPlayCount + "次");
            for (int i = 0; i < bannerItems.size(); i++) {
                if (bannerItems.get(i).advertCode.equals(advertCode)) {
                    bannerItems.get(i).playCount += 1;
                    Logger.debug("Yodo1AdvertHelper, 当前" + advertCode + "播放了" + bannerItems.get(i).playCount + "次");
                }
            }
            sortAdvertPlaylist(bannerItems, bannerPlaylist, bannerPlayCount);
        } else if (advertType == AdvertType.Native) {
            nativePlayCount = nativePlayCount + 1;
            Logger.debug("Yodo1AdvertHelper, Native总共播放了" + nativePlayCount + "次");
            for (int i = 0; i < nativeItems.size(); i++) {
                if (nativeItems.get(i).advertCode.equals(advertCode)) {
                    nativeItems.get(i).playCount += 1;
                    Logger.debug("Yodo1AdvertHelper, 当前" + advertCode + "播放了" + nativeItems.get(i).playCount + "次");
                }
            }
            sortAdvertPlaylist(nativeItems, nativePlaylist, nativePlayCount);
        }
    }

    /**
     * 根据广告播放次数和权重排序广告列表
     *
     * @param advertItems 广告列表
     * @param playlist    播放序列
     * @param playCount   总播放次数
     */
    private void sortAdvertPlaylist(ArrayList<AdvertItem> advertItems, ArrayList<String> playlist, int playCount) {
        // Rebuilds the playlist from the AdvertItem records: channels at their play limit are
        // dropped, channels with share 0 go first, channels below their target share follow, and
        // all others go last, each group in config order.
        Logger.debug("Yodo1AdvertHelper, sortAdvert call ...");

        // The list passed in is cleared and refilled in place, so the field callers and running
        // fallback listeners hold sees the new order.
        if (playlist != null) {
            playlist.clear();
        } else {
            playlist = new ArrayList<>();
        }

        List<String> normalItems = new ArrayList<>();
        List<String> playOutItems = new ArrayList<>();
        List<AdvertItem> itemsNeedCompareRatio = new ArrayList<>();
        for (int i = 0; i < advertItems.size(); i++) {
            AdvertItem bean = advertItems.get(i);
            Logger.debug("Yodo1AdvertHelper, " + bean.advertCode + "   播放次数为 : " + bean.playCount);
            Logger.debug("Yodo1AdvertHelper, " + bean.advertCode + "   最大播放次数为 : " + bean.maxPlayCount);

            // A channel at its cap is left out of the playlist entirely and only logged;
            // maxPlayCount -1 disables the cap.
            if (bean.maxPlayCount != -1 && bean.playCount >= bean.maxPlayCount) {
                playOutItems.add(bean.advertCode);
                Logger.debug("Yodo1AdvertHelper, " + bean.advertCode + " 已播放至最大播放次数  播放次数为 : " + bean.maxPlayCount);
                continue;//当前广告已播放至最大播放次数, 不再排序
            } else {
                // A share of exactly 0, as from a ratio of "0", places the channel at the front
                // and skips the ratio comparison.
                if (bean.percentage == 0.0f) {//不需要再与总播放次数比较
                    playlist.add(bean.advertCode);//先将不需要与比率进行比较的广告放到播放列表的最前面
                    Logger.debug("Yodo1AdvertHelper, " + bean.advertCode + " 放入对首 ");
                } else {
                    Logger.debug("Yodo1AdvertHelper, " + bean.advertCode + " 需进入排序队列 ");
                    itemsNeedCompareRatio.add(bean);
                }
            }
        }

        for (int i = 0; i < itemsNeedCompareRatio.size(); i++) {
            AdvertItem bean = itemsNeedCompareRatio.get(i);
            // Example: items A (0.75) and B (0.25), total plays 4, each played twice: A has 0.5 <
            // 0.75 and joins the under-served group, B has 0.5 >= 0.25 and goes last, giving [A,
            // B].
            float percentage_played = (float) bean.playCount / playCount;
            Logger.debug("Yodo1AdvertHelper, " + bean.advertCode + " percentage_played : " + percentage_played);
            Logger.debug("Yodo1AdvertHelper, " + bean.advertCode + " bean.percentage : " + bean.percentage);

            // A share of -1 is never above the played share, so channels without a ratio always
            // end up in the last group.
            if (percentage_played < bean.percentage) {
                playlist.add(bean.advertCode);
            } else {
                normalItems.add(bean.advertCode);
            }
        }

        // Final order: share-0 channels, then under-served channels, then the rest; capped
        // channels are not in the list.
        if (normalItems.size() > 0) {
            playlist.addAll(normalItems);
        }

        if (playOutItems.size() > 0) {
            Logger.debug("Yodo1AdvertHelper,  超过最大播放次数的广告列表 : " + playOutItems.toString());
        }

        Logger.debug("Yodo1AdvertHelper,  排序后 playList : " + playlist.toString());
    }

    /**
     * 广告行为事件上报，当前为空实现
     *
     * @param activity   activity
     * @param actionCode actionCode
     * @param advertCode advertCode
     */
    private void reportAdEvent(Context activity, String actionCode, String advertCode) {
    }

    /**
     * 在线参数获取完成的广播监听，收到后初始化广告
     */
    private BroadcastReceiver onlineConfigReceiver = new BroadcastReceiver() {

        // Runs when online config arrives after init found none cached: the same region and
        // permission gates as init apply, then adverts are built. The receiver stays registered
        // until onDestroy, so every broadcast repeats this path.
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("Yodo1OnlineConfig  接收到广播，初始化广告");
            Logger.debug("Yodo1AdvertHelper  在线参数已经获取，初始化广告");
            // When this switch reports true, nothing is initialised and the delayed resume below
            // is not scheduled.
            if (AdSwitchConfig.isAdSwitchEnabledOutsideChina(activity)) {
                Logger.warn("Yodo1Advert   中文环境下广告打开 非中文不初始化");
                return;
            }

            if (AdSwitchConfig.isPermissionRequestEnabled()) {
                Logger.warn("Yodo1Advert   权限开关已经打开  即将请求权限");
                PermissionUtils.requestPermissions(activity);
            }

            // Adverts are built on the UI thread through the same path init uses when config is
            // cached.
            AdvertHelper.this.initOnlineAdverts();

            // 500 ms later, adapters are resumed and a stats session is started, covering the work
            // onResume skipped while no config data existed.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    resumeAdverts(activity);
                    AdvertStats.startSession(activity);
                }
            }, 500);
        }
    };
}
