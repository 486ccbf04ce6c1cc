package com.drateno.advert.open;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.drateno.advert.AdvertEventListener;
import com.drateno.advert.AdvertStatusListener;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdvertAdapterFactory;
import com.drateno.advert.video.VideoAdvertAdapter;
import com.drateno.config.SharedPrefsHelper;
import com.google.android.gms.ads.InterstitialAd;
import com.vungle.warren.Vungle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/** Each network's interstitial and rewarded video through Yodo1Advert, with the network's SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Yodo1AdvertChannelsTest extends AdTestSupport {

    /** A launch with this config cached: the listed networks are set up, and it waits until an interstitial and a video are ready. */
    private void start(JSONObject config) throws Exception {
        // The config must be cached before createApp and initSDK, so that this launch sets up the
        // networks from the cache.
        cache(activity, config);
        Yodo1Advert.createApp(RuntimeEnvironment.getApplication());
        Yodo1Advert.initSDK(activity, "cached_game_key");
        // Both must be ready, because callers show one of each right away; waiting on just one
        // would let the other's show fail.
        await(() -> Yodo1Advert.interstitialIsReady(activity) && Yodo1Advert.videoIsReady(activity));
    }

    /**
     * Idling the main looper runs the posted show and close callbacks, so they are in events
     * before anything is asserted.
     */
    private void showInterstitial() {
        Yodo1Advert.showInterstitial(activity, interstitial(events));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The factory keeps one map per ad type, keyed by network code; the cast holds for the Video
     * map, and get gives null for a code that was not listed.
     */
    private VideoAdvertAdapter videoAdapter(String code) {
        return (VideoAdvertAdapter) AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Video).get(code);
    }

    /** With only this network listed, an interstitial and a video load, show and close; the video closes finished. */
    private void showsThrough(String network) throws Exception {
        start(demoConfig(network));
        showInterstitial();
        Yodo1Advert.showVideo(activity, video(events));
        // The first idle runs the show only. The video's close is handled 500 ms late, so the
        // clock must also move on before "closed true" arrives.
        shadowOf(getMainLooper()).idle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // The order is fixed: the interstitial's show and close, then the video's, with true
        // marking the video as finished.
        assertEquals(Arrays.asList("shown", "closed", "shown", "closed true"), events);
    }

    @Test
    public void applovin() throws Exception {
        showsThrough("applovin");
    }

    @Test
    public void applovinMax() throws Exception {
        showsThrough("applovinmax");
    }

    @Test
    public void facebook() throws Exception {
        showsThrough("facebook");
    }

    @Test
    public void ironSource() throws Exception {
        showsThrough("supersonic");
    }

    @Test
    public void tapjoy() throws Exception {
        showsThrough("tapjoy");
    }

    @Test
    public void unityAds() throws Exception {
        showsThrough("unityads");
    }

    /** Vungle's video ends completed without a click: no click is reported. */
    @Test
    public void vungle() throws Exception {
        showsThrough("vungle");
    }

    /** AdMob loads only the slots it has ids for, and a slot without an ad is no load failure once another slot has one. */
    @Test
    public void adMobReportsNoLoadFailureForSlotsWithoutIdOrAdWhileAnAdIsReady() throws Exception {
        JSONObject config = demoConfig("admob");
        // Dropping the first AdMob id leaves a slot without an id, while the config's other AdMob
        // slots keep theirs.
        config.getJSONObject("Platform_InterstitialAdConfig").getJSONObject("AdMob").remove("ad_admob_interstitial_id1");
        // Slot 3 now answers with no ad, while a remaining slot still loads one.
        InterstitialAd.noFillUnitId = "demo-admob-interstitial-3";
        start(config);
        // No error report is stored: neither the missing id nor the empty slot counts as a load
        // failure.
        assertNull(SharedPrefsHelper.getString(activity, "Yodo1ErrorUpdataMsg"));
    }

    /** A shown AppLovin interstitial is used up: with the connection lost while it shows, none is ready after its close. */
    @Test
    public void applovinIsNotReadyAgainWithTheAdItShowed() throws Exception {
        start(demoConfig("applovin"));
        Yodo1Advert.showInterstitial(activity, interstitial(events));
        // The connection is dropped after the show is asked for but before the looper runs it. No
        // new load can then make an interstitial ready after the close.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("shown", "closed"), events);
        assertFalse(Yodo1Advert.interstitialIsReady(activity));
    }

    /** An interstitial whose display fails (MAX) or whose play fails (Vungle) is a failed show: the next network is asked. */
    @Test
    public void aDisplayOrPlayErrorIsAFailedShow() throws Exception {
        start(demoConfig("applovinmax", "vungle"));
        // The flags are set after start, so both networks load and only their shows fail.
        MaxInterstitialAd.displayFails = true;
        Vungle.playbackFails = true;
        showInterstitial();
        // A single failure event is reported for the whole attempt, not one per network.
        assertEquals(Arrays.asList("failed ADVERT_ERROR_LOADED_FAILED"), events);
    }

    @Test
    public void aNetworkWithoutItsIdReportsItsLoadFailureAndTheShowFallsThrough() throws Exception {
        JSONObject config = demoConfig("applovinmax", "applovin");
        // MAX stays in the control list but loses its id section, so its load fails for a missing
        // parameter.
        config.getJSONObject("Platform_InterstitialAdConfig").remove("ApplovinMax");
        start(config);
        // Status 5 is kept for the error report as a missing parameter (type 1000).
        JSONObject error = new JSONArray(SharedPrefsHelper.getString(activity, "Yodo1ErrorUpdataMsg")).getJSONObject(0);
        assertEquals("ApplovinMax", error.getString("target"));
        assertEquals("1000", error.getString("type_id"));
        // MAX is first in the list; its show fails, and AppLovin's shows instead.
        showInterstitial();
        assertEquals(Arrays.asList("shown", "closed"), events);
    }

    /** A video that fails to display (MAX) or to play (Vungle) falls through to the next network; a skipped one (AppLovin) closes unfinished. */
    @Test
    public void failedVideosFallThroughAndASkippedOneClosesUnfinished() throws Exception {
        start(demoConfig("applovinmax", "vungle", "applovin"));
        // Every adapter must have loaded, not just the first one ready, so each network is really
        // tried in turn.
        await(() -> videoAdapter("applovinmax").videoAdvertIsLoaded(activity)
                && videoAdapter("vungle").videoAdvertIsLoaded(activity) && videoAdapter("applovin").videoAdvertIsLoaded(activity));
        // Set after loading, so that only the shows fail or are skipped.
        MaxRewardedAd.displayFails = true;
        Vungle.playbackFails = true;
        AppLovinIncentivizedInterstitial.skipped = true;
        Yodo1Advert.showVideo(activity, video(events));
        shadowOf(getMainLooper()).idle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Only AppLovin reports "shown"; the two failed networks add no events, and false marks
        // the skip.
        assertEquals(Arrays.asList("shown", "closed false"), events);
    }

    /** Off Wi-Fi no video is asked for: AppLovin's is not ready, its show fails and the screen's destroy passes. */
    @Test
    public void applovinVideoNeverAskedForOffWifi() throws Exception {
        startOnMobileDataWithMobileLoadsOff(demoConfig("applovin"));
        assertFalse(Yodo1Advert.videoIsReady(activity));
        Yodo1Advert.showVideo(activity, video(events));
        // onDestroy must not throw even though no video adapter ever loaded.
        Yodo1Advert.onDestroy(activity);
        // Only the show's failure is reported; the destroy adds no event.
        assertEquals(Arrays.asList("failed ADVERT_ERROR_LOADED_FAILED"), events);
    }

    /** IronSource's video is available: a new load request is answered loaded. */
    @Test
    public void ironSourceAnswersAReloadWhileItsVideoIsAvailable() throws Exception {
        start(demoConfig("supersonic"));
        // A ready network must answer the reload through onResult; a failure would add "failed"
        // with its status.
        videoAdapter("supersonic").reloadVideoAdvert(activity, new AdvertEventListener() {
            public void onResult(String advertCode) { events.add("loaded"); }
            public void onResultDetail(int status, int sdkCode, String message, String advertCode) { events.add("failed " + status); }
        });
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded"), events);
    }

    /** A loaded Tapjoy video asked for from a thread other than the UI thread shows. */
    @Test
    public void tapjoyShowsAVideoAskedForFromAnotherThread() throws Exception {
        start(demoConfig("tapjoy"));
        // The show runs on a thread that is not the UI thread. join returns before the main looper
        // has run what it posted, so the idle after it delivers the events.
        Thread game = new Thread(() -> videoAdapter("tapjoy").showVideoAdvert(activity, new AdvertStatusListener() {
            public void onError(int code, String advertCode) { events.add("event " + code); }
            public void onErrorWithDetail(int code, String description, String advertCode) { events.add("failed"); }
        }));
        game.start();
        game.join();
        shadowOf(getMainLooper()).idle();
        // All three arrive through onError, in the order 4, 5, 0; onErrorWithDetail is never
        // called.
        assertEquals(Arrays.asList("event 4", "event 5", "event 0"), events);
    }
}
