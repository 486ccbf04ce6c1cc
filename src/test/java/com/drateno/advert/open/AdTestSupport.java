/*
 * Gives the Yodo1Advert tests a fresh state before each test. The static singletons of the config,
 * storage, HTTP, analytics, ad factory and network initializer classes are cleared by reflection,
 * so each test rebuilds them from its own cached config. It also builds configs from
 * stubs/online_config.json that list only the chosen networks, and sets the connection type
 * through Robolectric's ConnectivityManager shadow. Its callbacks write each event the game sees
 * as a short string into a list that the test asserts on.
 */
package com.drateno.advert.open;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drateno.advert.adapter.admob.AdMobInitializer;
import com.drateno.advert.adapter.ogury.OguryHelper;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.factory.AdvertAdapterFactory;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.advert.helper.ErrorReporter;
import com.drateno.advert.vungle.VungleInitializer;
import com.drateno.analytics.upload.GameAnalyticsReporter;
import com.drateno.analytics.upload.Yodo1AnalyticsReporter;
import com.drateno.config.PreferenceStore;
import com.drateno.http.HttpManager;
import com.drateno.onlineconfig.OnlineConfigManager;
import com.google.android.gms.ads.InterstitialAd;

import io.presage.PresageTestHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** What the tests driving Yodo1Advert share: a new process with a host activity, configs and the game's callbacks. */
public abstract class AdTestSupport extends PresageTestHelper {
    protected Activity activity;
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startNewProcess() throws Exception {
        // JUnit runs this superclass @Before before any @Before of a subclass, so subclass setup
        // already sees the cleared singletons.
        newProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A new process: the singletons of earlier tests are forgotten. */
    public static void newProcess() throws Exception {
        reset(OnlineConfigManager.class, "instance", "lastFetchTime", "preferenceStore");
        reset(PreferenceStore.class, "instance");
        reset(HttpManager.class, "instance");
        reset(Yodo1AnalyticsReporter.class, "instance", "lastUploadTime", "cacheManager");
        reset(GameAnalyticsReporter.class, "instance", "lastReportTime", "cacheManager");
        reset(AdvertAdapterFactory.class, "instance");
        reset(AdMobInitializer.class, "instance");
        reset(VungleInitializer.class, "instance");
        reset(OguryHelper.class, "instance");
        reset(AdvertHelper.class, "instance");
        // Yodo1Advert keeps its own static reference to the helper. It is pointed at the helper
        // getInstance now returns, so it stops using the previous test's helper.
        Field helper = Yodo1Advert.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, AdvertHelper.getInstance());
        // The ErrorReporter singleton itself is kept. Only its list of reported keys is emptied,
        // so keys noted in earlier tests do not carry over.
        Field reported = ErrorReporter.class.getDeclaredField("reportedKeys");
        reported.setAccessible(true);
        ((List<?>) reported.get(ErrorReporter.getInstance())).clear();
        // Static switches that tests change are set back to their defaults: mobile loads on, and
        // no unit id set as unfilled.
        Yodo1Advert.loadAdForTypeMobile = true;
        InterstitialAd.noFillUnitId = null;
    }

    public static void reset(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // A long field such as lastFetchTime gets 0L, because null cannot be set on a
            // primitive. Every other field listed gets null, so only object and long fields can be
            // reset here.
            field.set(null, field.getType() == long.class ? (Object) 0L : null);
        }
    }

    /** The stand-in back end's demo config with only these networks (in this order) listed for interstitials and videos. */
    public static JSONObject demoConfig(String... codes) throws Exception {
        // The path is relative to the directory the tests run from. Only the object under
        // demo_game_key is used.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/online_config.json")),
                StandardCharsets.UTF_8)).getJSONObject("demo_game_key");
        JSONArray list = new JSONArray();
        for (String code : codes) {
            // Each code becomes an object keyed by that code, with ratio 1 and maxShowTimes -1.
            // For example, ("applovinmax", "vungle") gives two entries in that order.
            list.put(new JSONObject().put(code, new JSONObject().put("ratio", "1").put("maxShowTimes", "-1")));
        }
        // The same array object goes under both keys, so interstitials and videos list the same
        // networks in the same order.
        config.put("Platform_InterstitialAdControl", list);
        config.put("Platform_VideoAdControl", list);
        return config;
    }

    /** The device's connection is now of this type (ConnectivityManager.TYPE_MOBILE or TYPE_WIFI). */
    protected void connectVia(int type) {
        // The network reports as connected and available, with the given type and subtype 0.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** On mobile data with mobile loads off, the game starts from this cached config; returns once an interstitial is ready. */
    protected void startOnMobileDataWithMobileLoadsOff(JSONObject config) throws Exception {
        connectVia(ConnectivityManager.TYPE_MOBILE);
        Yodo1Advert.setLoadAdForMobile(false);
        // The config is cached before createApp and initSDK so that the launch starts from it.
        cache(activity, config);
        Yodo1Advert.createApp(RuntimeEnvironment.getApplication());
        Yodo1Advert.initSDK(activity, "cached_game_key");
        await(() -> Yodo1Advert.interstitialIsReady(activity));
    }

    /** Caches a config as an earlier launch would have. */
    public static void cache(Context context, Object config) {
        // Any object works, because its toString is stored under OnlineConfigParams in the
        // PreferenceStore singleton for this context.
        PreferenceStore.getInstance(context).putString("OnlineConfigParams", config.toString());
    }

    public static InterstitialCallback interstitial(final List<String> events) {
        return new InterstitialCallback() {
            // For example, a show that fails with ADVERT_ERROR_LOADED_FAILED adds "failed
            // ADVERT_ERROR_LOADED_FAILED".
            public void onInterstitialShowFailed(AdErrorCode errorCode) { events.add("failed " + errorCode); }
            public void onInterstitialShowSucceeded() { events.add("shown"); }
            public void onInterstitialClicked() { events.add("clicked"); }
            public void onInterstitialClosed() { events.add("closed"); }
        };
    }

    public static VideoCallback video(final List<String> events) {
        return new VideoCallback() {
            public void onVideoShowFailed(AdErrorCode errorCode) { events.add("failed " + errorCode); }
            public void onVideoShow() { events.add("shown"); }
            public void onVideoClicked() { events.add("clicked"); }
            // The event is "closed true" for a video that finished and "closed false" for one that
            // did not.
            public void onVideoClosed(boolean isFinished) { events.add("closed " + isFinished); }
        };
    }
}
