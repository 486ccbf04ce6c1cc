/*
 * Exercises the Yodo1Advert entry points under Robolectric. Each test starts the SDK in one of two
 * ways: startWithBackend fetches the config from the backend, and startWithCache uses a config
 * written to storage first. The test then drives shows, banners and lifecycle calls. It checks the
 * strings gathered in the shared events list, the adapters registered in AdvertAdapterFactory and
 * the requests the backend received. AdvertAdapterfake keeps static counters and a call log, and
 * setUp clears them so no test sees another's shows. Callbacks arrive on the main looper, so
 * checks first idle it or advance its clock for delayed closes and the 30 s banner rotation.
 */
package com.drateno.advert.open;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.entity.BannerAlign;
import com.drateno.advert.factory.AdvertAdapterFactory;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.interstitial.channel.AdvertAdapterfake;
import com.drateno.advert.video.VideoAdvertAdapter;
import com.drateno.config.SharedPrefsHelper;
import com.drateno.onlineconfig.OnlineConfigManager;
import com.drateno.stub.PresageRoute;
import com.drateno.stub.StubBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AdvertTest extends AdTestSupport {

    /**
     * App key the backend answers with a config; initFetchesTheConfigAndCreatesEveryListedNetwork
     * relies on it to see exactly one /config/getData/ post.
     */
    private static final String KEY = "demo_game_key";
    /** A config cached by an earlier launch: interstitials from AdMob (weight 1) and the test network (weight 3, one show). */
    private static final String CACHED = "{\"Platform_InterstitialAdMasterSwitch\":\"on\",\"Platform_InterstitialAdControl\":"
            + "[{\"admob\":{\"ratio\":\"1\",\"maxShowTimes\":\"-1\"}},{\"fake\":{\"ratio\":\"3\",\"maxShowTimes\":\"1\"}}],"
            + "\"Platform_InterstitialAdConfig\":{\"AdMob\":{\"ad_admob_interstitial_id1\":\"cached-admob-1\"}}}";
    /** Ogury's ad ids without its app id. */
    private static final String OGURY_NO_APP_ID = "{\"Platform_InterstitialAdMasterSwitch\":\"on\",\"Platform_VideoAdMasterSwitch\":\"on\","
            + "\"Platform_InterstitialAdControl\":[{\"ogury\":{\"ratio\":\"1\",\"maxShowTimes\":\"-1\"}}],"
            + "\"Platform_VideoAdControl\":[{\"ogury\":{\"ratio\":\"1\",\"maxShowTimes\":\"-1\"}}],"
            + "\"Platform_InterstitialAdConfig\":{\"ogury\":{\"ad_ogury_interstitial_id\":\"cached-ogury-i\"}},"
            + "\"Platform_VideoAdConfig\":{\"ogury\":{\"ad_ogury_video_id\":\"cached-ogury-v\"}}}";

    @Before
    public void setUp() {
        // asked counts how often the test network was asked to show, failed tries included; the
        // playlist test reads it after each show.
        AdvertAdapterfake.asked = 0;
        // While failShow is true the test network's shows fail, so the playlist falls back to the
        // next network.
        AdvertAdapterfake.failShow = false;
        // calls logs the lifecycle calls the test network gets, in order, for
        // lifecycleReachesEveryAdapter.
        AdvertAdapterfake.calls.clear();
    }

    @After
    public void tearDown() {
        // The log switch is static, so turning it off keeps one test's logging from reaching the
        // next test's log checks.
        Yodo1Advert.setOnLog(false);
    }

    /**
     * The game's start: the config comes from the back end, then every ad is loaded (Ogury's awaited
     * first, as each "is ready" asked before would load it again).
     */
    private void startWithBackend() throws Exception {
        Yodo1Advert.createApp(RuntimeEnvironment.getApplication());
        Yodo1Advert.initSDK(activity, KEY);
        // onResume also fetches the config when the last fetch is old enough, as
        // theConfigIsStillFetchedAfterASplash shows; here the three calls together still make only
        // one fetch.
        Yodo1Advert.onResume(activity);
        awaitLoaded();
    }

    private void awaitLoaded() throws Exception {
        // The && chain calls interstitialIsReady and videoIsReady only once Ogury's own ads report
        // loaded.
        await(() -> oguryLoaded() && Yodo1Advert.interstitialIsReady(activity) && Yodo1Advert.videoIsReady(activity));
    }

    private boolean oguryLoaded() {
        // The factory keys adapters by lower-case network name; before the config has created them
        // the lookup yields null, which the check below covers.
        InterstitialAdvert interstitial = (InterstitialAdvert) AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Interstitial).get("ogury");
        VideoAdvertAdapter video = (VideoAdvertAdapter) AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Video).get("ogury");
        return interstitial != null && interstitial.interstitialAdvertIsLoaded(activity) && video.videoAdvertIsLoaded(activity);
    }

    /** A later launch: the config cached by an earlier one, ads set up at once. */
    private void startWithCache(Object config) {
        // The config is stored before createApp, so the init that follows sets the ads up from it
        // without waiting for the backend; both a String (CACHED) and a JSONObject (demoConfig)
        // are passed here.
        cache(activity, config);
        Yodo1Advert.createApp(RuntimeEnvironment.getApplication());
        Yodo1Advert.initSDK(activity, "cached_game_key");
    }

    private void startWithCache() throws Exception {
        startWithCache(CACHED);
        // The test network logs "create" once the SDK has built adapters from the cache; that
        // happens off the test thread, so it is awaited, and idling then delivers what it posted.
        await(() -> AdvertAdapterfake.calls.contains("create"));
        shadowOf(getMainLooper()).idle();
    }

    /** Ogury's load errors kept for the error report: the ad step and the error type. */
    private List<String> oguryErrors() throws Exception {
        // The errors are kept as a JSON array under this key; when nothing is stored the empty
        // array "[]" is parsed instead.
        String stored = SharedPrefsHelper.getString(activity, "Yodo1ErrorUpdataMsg");
        JSONArray errors = new JSONArray(stored == null ? "[]" : stored);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < errors.length(); i++) {
            JSONObject error = errors.getJSONObject(i);
            // Each Ogury entry becomes "step_id type_id", e.g. "requestVideoAD 5"; get() turns the
            // type into the same text whether it is stored as a number or a string.
            if (error.getString("target").equals("ogury")) found.add(error.getString("step_id") + " " + error.get("type_id"));
        }
        // Sorting makes the comparison independent of which load failed first.
        Collections.sort(found);
        return found;
    }

    /**
     * Records each banner callback as a plain string in events so tests compare the whole
     * sequence.
     */
    private BannerCallback banner() {
        return new BannerCallback() {
            public void onBannerShowFailed(AdErrorCode errorCode) { events.add("failed " + errorCode); }
            public void onBannerShow() { events.add("shown"); }
            public void onBannerClicked() { events.add("clicked"); }
            public void onBannerClosed() { events.add("closed"); }
        };
    }

    /**
     * Only failures and shows are recorded, as no test checks splash clicks or closes.
     */
    private SplashCallback splash() {
        return new SplashCallback() {
            public void onSplashShowFailed(AdErrorCode errorCode) { events.add("splash " + errorCode); }
            public void onSplashShow() { events.add("splash shown"); }
            public void onSplashClicked() { }
            public void onSplashClosed() { }
        };
    }

    /**
     * interstitial(events) records "shown" and "closed"; idling afterwards delivers the callbacks
     * posted to the main looper before the caller asserts.
     */
    private void showInterstitial() {
        Yodo1Advert.showInterstitial(activity, interstitial(events));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void initFetchesTheConfigAndCreatesEveryListedNetwork() throws Exception {
        startWithBackend();
        // One post only, although createApp, initSDK and onResume all ran.
        assertEquals(1, backend.received("/config/getData/").size());
        List<String> networks = Arrays.asList("admob", "applovin", "applovinmax", "facebook", "supersonic", "tapjoy", "unityads", "vungle", "ogury");
        for (AdvertType type : Arrays.asList(AdvertType.Interstitial, AdvertType.Video)) {
            // Interstitial and video both get the same nine networks from the backend's config.
            assertEquals(new HashSet<>(networks), AdvertAdapterFactory.getInstance().getAdvertsByType(type).keySet());
        }
        assertEquals(Collections.singleton("admob"), AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Banner).keySet());
        assertTrue(AdvertHelper.getInstance().isBannerLoaded("admob"));
        Set<String> units = new HashSet<>();
        // Each Ogury load posts its ad unit id; collecting the ids in a set lets repeated loads of
        // the same unit pass.
        for (StubBackend.Received request : backend.received("/v1/ad_to_serve")) units.add(body(request).optString("ad_unit_id"));
        assertEquals(Set.of("demo-ogury-interstitial", "demo-ogury-video"), units);
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        startWithBackend();
        showInterstitial();
        assertEquals(Arrays.asList("shown", "closed"), events);
    }

    @Test
    public void videoClosesWithTheRewardAfterItsFinish() throws Exception {
        startWithBackend();
        Yodo1Advert.showVideo(activity, video(events));
        shadowOf(getMainLooper()).idle();
        // Only "shown" has arrived before the clock is moved on.
        assertEquals(Arrays.asList("shown"), events);
        // The close is handled 500 ms late.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("shown", "closed true"), events);
    }

    @Test
    public void oguryInterstitialAndVideoShowInTheSdksActivityOnTheirTurn() throws Exception {
        startWithCache(demoConfig("admob", "ogury"));
        awaitLoaded();
        // AdMob first, by config order; then Ogury, below its share of the shows.
        showInterstitial();
        // The second interstitial goes to Ogury, which shows in its own activity; the back press
        // on the activity shown(activity) returns closes it.
        showInterstitial();
        shown(activity).onBackPressed();
        // The first video is AdMob's, which closes after the 500 ms below; the second is Ogury's.
        Yodo1Advert.showVideo(activity, video(events));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Yodo1Advert.showVideo(activity, video(events));
        shown(activity).onBackPressed();
        // Ogury's close reports the video finished (the reward), handled 500 ms late.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Eight events, a shown/closed pair per show: two interstitials closing plainly, then two
        // videos closing with the reward flag true.
        assertEquals(Arrays.asList("shown", "closed", "shown", "closed", "shown", "closed true", "shown", "closed true"), events);
        // Each close loads the next ad.
        await(this::oguryLoaded);
    }

    /** An Ogury opt-in video that grants no reward closes unfinished. */
    @Test
    public void oguryVideoWithoutItsRewardClosesUnfinished() throws Exception {
        // Replaces the second ad the route serves with an opt-in video whose two further fields
        // are null.
        PresageRoute.ads.set(1, new PresageRoute.Ad("v-1", "optin_video", null, null));
        startWithCache(demoConfig("ogury"));
        awaitLoaded();
        Yodo1Advert.showVideo(activity, video(events));
        shown(activity).onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("shown", "closed false"), events);
    }

    @Test
    public void oguryLoadsBeforeItsSdkHasStartedReportCode5() throws Exception {
        startWithCache(OGURY_NO_APP_ID);
        // Waits for exactly the two errors, one per ad type.
        await(() -> oguryErrors().size() == 2);
        // The interstitial's own "no app id" (5, a missing parameter) and the video's SDK code 5.
        assertEquals(Arrays.asList("requestInterstitialAD 1000", "requestVideoAD 5"), oguryErrors());
    }

    @Test
    public void oguryLoadsWithTheProfigDisabledReportCode2() throws Exception {
        // With the profig off, neither Ogury load reaches the ad request, which the empty
        // /v1/ad_to_serve list below confirms.
        PresageRoute.profigEnabled = false;
        Yodo1Advert.createApp(RuntimeEnvironment.getApplication());
        Yodo1Advert.initSDK(activity, KEY);
        await(() -> oguryErrors().size() == 2);
        assertEquals(Arrays.asList("requestInterstitialAD 2", "requestVideoAD 2"), oguryErrors());
        assertTrue(backend.received("/v1/ad_to_serve").isEmpty());
    }

    @Test
    public void bannerShowsAlignedRotatesHidesAndIsRemoved() throws Exception {
        startWithBackend();
        // Alignment flags are combined with bitwise OR; each one becomes a RelativeLayout rule on
        // the banner view, checked below.
        Yodo1Advert.SetBannerAlign(activity, BannerAlign.Top | BannerAlign.HorizontalCenter);
        Yodo1Advert.ShowBanner(activity, banner());
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("shown"), events);
        View view = bannerView();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
        // Every switching cycle (30 s) the next network of the playlist is shown: here AdMob again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(Arrays.asList("shown", "shown"), events);
        Yodo1Advert.HideBanner(activity);
        shadowOf(getMainLooper()).idle();
        // Hiding detaches the view from its parent rather than making it invisible.
        assertNull(view.getParent());
        // A hidden banner stops rotating.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(2, events.size());
        Yodo1Advert.ShowBanner(activity, banner());
        shadowOf(getMainLooper()).idle();
        // Showing again re-attaches the same view object instead of building a new one.
        assertSame(view, bannerView());
        // A second ShowBanner while the rotation waits restarts it: one switch per cycle, not two.
        Yodo1Advert.ShowBanner(activity, banner());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Five events: two before the hide, then one "shown" for each ShowBanner and one switch
        // after 30 s; two running rotations would have made six.
        assertEquals(5, events.size());
        Yodo1Advert.RemoveBanner(activity);
        // RemoveBanner acts at once: no idle is needed before the banner is unloaded and its view
        // gone.
        assertFalse(AdvertHelper.getInstance().isBannerLoaded("admob"));
        assertNull(bannerView());
    }

    /** After the activity is destroyed, a new one gets a banner of its own once it aligns it. */
    @Test
    public void aBannerWorksAgainInANewActivity() throws Exception {
        startWithCache(demoConfig("admob"));
        await(() -> AdvertHelper.getInstance().isBannerLoaded("admob"));
        // Destroying the first activity releases its banner; the new activity's initSDK and
        // SetBannerAlign load it again, as awaited below.
        Yodo1Advert.onDestroy(activity);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Advert.initSDK(activity, "cached_game_key");
        Yodo1Advert.SetBannerAlign(activity, BannerAlign.Bottom | BannerAlign.HorizontalCenter);
        await(() -> AdvertHelper.getInstance().isBannerLoaded("admob"));
        Yodo1Advert.ShowBanner(activity, banner());
        shadowOf(getMainLooper()).idle();
        // The banner shown is built on the new activity, not the destroyed one.
        assertSame(activity, bannerView().getContext());
    }

    private View bannerView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Each child of the content view is cast to ViewGroup, as the SDK adds banner layers
        // there; the first child of the first non-empty layer is the banner, and null means none
        // is attached.
        for (int i = 0; i < content.getChildCount(); i++) {
            ViewGroup layer = (ViewGroup) content.getChildAt(i);
            if (layer.getChildCount() > 0) {
                return layer.getChildAt(0);
            }
        }
        return null;
    }

    @Test
    public void nativeAndSplashAreNotSupportedWithoutTheirAdapters() throws Exception {
        startWithBackend();
        // The position and size arguments do not matter here: with no native adapter the failure
        // is reported straight away, without idling the looper.
        Yodo1Advert.showNative(activity, 0, 0, 1, 1, new NativeCallback() {
            public void onNativeShowFailed(AdErrorCode errorCode) { events.add("native " + errorCode); }
            public void onNativeShow() { events.add("native shown"); }
            public void onNativeClicked() { }
            public void onNativeClosed() { }
        });
        assertFalse(Yodo1Advert.nativeIsReady(activity));
        Yodo1Advert.showSplash(activity, splash());
        assertEquals(Arrays.asList("native ADVERT_ERROR_NO_SUPPORT", "splash ADVERT_ERROR_NO_SUPPORT"), events);
    }

    @Test
    public void theConfigIsStillFetchedAfterASplash() throws Exception {
        startWithBackend();
        Yodo1Advert.showSplash(activity, splash());
        // Clearing the static lastFetchTime lets the next onResume fetch again.
        reset(OnlineConfigManager.class, "lastFetchTime"); // 20 minutes later
        Yodo1Advert.onResume(activity);
        // A second post shows the splash attempt left config fetching working.
        await(() -> backend.received("/config/getData/").size() == 2);
    }

    @Test
    public void aRecreatedActivityInitsAgainAndFetchesTheConfig() throws Exception {
        startWithBackend();
        // Pause and destroy come before the new activity is built, as in a real recreation.
        Yodo1Advert.onPause(activity);
        Yodo1Advert.onDestroy(activity);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Advert.initSDK(activity, KEY);
        reset(OnlineConfigManager.class, "lastFetchTime"); // 20 minutes later
        Yodo1Advert.onResume(activity);
        // The fetch count reaching two shows the new activity's initSDK and onResume fetch again.
        await(() -> backend.received("/config/getData/").size() == 2);
    }

    @Test
    public void anEmptyRatioCountsAsNoRatio() throws Exception {
        JSONObject config = demoConfig("admob");
        // An empty ratio string is set on the admob interstitial entry and on a new splash entry.
        config.getJSONArray("Platform_InterstitialAdControl").getJSONObject(0).getJSONObject("admob").put("ratio", "");
        config.put("Platform_SplashAdControl", new JSONArray().put(new JSONObject().put("admob", new JSONObject().put("ratio", ""))));
        startWithCache(config);
        await(() -> Yodo1Advert.interstitialIsReady(activity));
        showInterstitial();
        Yodo1Advert.showSplash(activity, splash());
        // Both configs still load: the interstitial shows and closes, and the splash fails only
        // for lack of an adapter.
        assertEquals(Arrays.asList("shown", "closed", "splash ADVERT_ERROR_NO_SUPPORT"), events);
    }

    @Test
    public void aShowBeforeAnyAdHasLoadedFails() throws Exception {
        // No createApp and no cached config, so neither show has an ad to use.
        Yodo1Advert.initSDK(activity, KEY);
        Yodo1Advert.showVideo(activity, video(events));
        showInterstitial();
        assertEquals(Arrays.asList("failed ADVERT_ERROR_NO_SUPPORT", "failed ADVERT_ERROR_NO_SUPPORT"), events);
    }

    @Test
    public void anEmptyAppKeySetsUpNoAds() throws Exception {
        // A config is cached, so only the empty key can explain why no ads get set up.
        cache(activity, CACHED);
        Yodo1Advert.initSDK(activity, "");
        // The setup runs on the main looper after a thread hands it over.
        long end = System.currentTimeMillis() + 300;
        // The check is for something that never happens, so there is no condition to await; the
        // loop idles the looper every 20 ms for 300 ms to let any handed-over setup run.
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Interstitial).isEmpty());
        // No request under /config/ at all, so the empty key also stops the fetch.
        assertTrue(backend.received("/config/").isEmpty());
        showInterstitial();
        assertEquals(Arrays.asList("failed ADVERT_ERROR_NO_SUPPORT"), events);
    }

    @Test
    public void playlistFollowsRatiosCapsShowsAndFallsBack() throws Exception {
        startWithCache();
        // Config order first: AdMob.
        showInterstitial();
        assertEquals(0, AdvertAdapterfake.asked);
        // The test network is now below its share (0 of 1 < 3/4), so it comes first; its show fails and
        // AdMob, next in the playlist, shows instead.
        AdvertAdapterfake.failShow = true;
        showInterstitial();
        assertEquals(1, AdvertAdapterfake.asked);
        AdvertAdapterfake.failShow = false;
        // Third show: the test network is still at 0 shows of 3, under its 3/4 share, and this
        // time it shows; that is its one allowed show.
        showInterstitial();
        assertEquals(2, AdvertAdapterfake.asked);
        // One show is its maximum: it is asked no more, though still below its share.
        showInterstitial();
        assertEquals(2, AdvertAdapterfake.asked);
        assertEquals(Arrays.asList("shown", "closed", "shown", "closed", "shown", "closed", "shown", "closed"), events);
    }

    @Test
    public void lifecycleReachesEveryAdapter() throws Exception {
        startWithCache();
        Yodo1Advert.onResume(activity);
        Yodo1Advert.onPause(activity);
        Yodo1Advert.onDestroy(activity);
        // Lifecycle calls reach the adapter in the order made, after the two setup calls.
        assertEquals(Arrays.asList("createApp", "create", "resume", "pause", "destroy"), AdvertAdapterfake.calls);
    }

    @Test
    public void videosWaitForWifiWhenMobileLoadsAreOff() throws Exception {
        // Set up by AdTestSupport: the device is on mobile data and loads over mobile are off, so
        // the video load waits.
        startOnMobileDataWithMobileLoadsOff(demoConfig("admob"));
        assertFalse(Yodo1Advert.videoIsReady(activity));
        // Switching to Wi-Fi lets the video load, which the await below sees.
        connectVia(ConnectivityManager.TYPE_WIFI);
        await(() -> Yodo1Advert.videoIsReady(activity));
    }

    @Test
    public void setOnLogSwitchesTheLog() {
        Yodo1Advert.setOnLog(true);
        Yodo1Advert.setOnLog(false);
        Yodo1Advert.setLoadAdForMobile(true);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("drateno-games-sdk")) {
            logged.add(item.msg);
        }
        // The three calls together log exactly one line under the SDK tag.
        assertEquals(Arrays.asList("Yodo1Advert 您当前处于测试模式"), logged);
    }
}
