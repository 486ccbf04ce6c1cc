/*
 * Robolectric tests that load and show ads through InterstitialAdController and
 * OptinVideoInterstitialController, using the back end and data that PresageTestHelper resets
 * before each test: interstitial i-1 and opt-in video v-1 paying 5 coins. Each listener callback
 * is stored as a string in events, so a test can assert the exact order of callbacks. loaded() is
 * the shared load step, and shownFrame() starts the activity that a show asked for. Each test then
 * checks the callbacks, what was loaded, and which requests reached the back end.
 */
package io.presage;

import static android.os.Looper.getMainLooper;
import static io.presage.PresageTestHelper.await;
import static io.presage.PresageTestHelper.body;
import static io.presage.PresageTestHelper.shown;
import static io.presage.PresageTestHelper.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drateno.stub.PresageRoute;

import io.presage.common.AdConfig;
import io.presage.common.reward.model.RewardItem;
import io.presage.interstitial.optinvideo.RewardedAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest extends PresageTestHelper {
    /**
     * JUnit makes a new test instance for each test, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();
    private final RewardedAdListener listener = new RewardedAdListener() {
        public void onAdAvailable() { events.add("available"); }
        public void onAdNotAvailable() { events.add("notAvailable"); }
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdNotLoaded() { events.add("notLoaded"); }
        public void onAdDisplayed() { events.add("displayed"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdError(int code) { events.add("error " + code); }
        // With the reset data, value "5" and name "coins" give "rewarded 5 coins".
        public void onAdRewarded(RewardItem reward) { events.add("rewarded " + reward.getValue() + " " + reward.getName()); }
    };

    /**
     * Requires a listener that is already set and an empty events list, because the assert
     * compares the whole list. Returns the same ad so that showAd() can be chained.
     */
    private <T extends InterstitialAdController> T loaded(T ad) throws Exception {
        ad.load();
        // The load answers on the main looper, so await idles it until the loaded callback
        // arrives.
        await(() -> events.contains("loaded"));
        assertEquals(List.of("available", "loaded"), events);
        assertTrue(ad.isLoaded());
        return ad;
    }

    private static ViewGroup shownFrame(Activity host) {
        // Builds the InterstitialActivity, which reports displayed, and returns the first view
        // inside its content. The tests treat child 0 of that view as the WebView and child 1 as
        // the close control.
        return (ViewGroup) ((ViewGroup) shown(host).findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void interstitialLoadsShowsAndClosesWithTheCloseButton() throws Exception {
        Activity host = start();
        InterstitialAdController ad = new InterstitialAdController(host, new AdConfig("unit-1"));
        ad.setListener(listener);
        loaded(ad).showAd();
        ViewGroup frame = shownFrame(host);
        // displayed appears only here, after shownFrame has built the activity.
        assertEquals(List.of("available", "loaded", "displayed"), events);
        frame.getChildAt(1).performClick();
        assertEquals(List.of("available", "loaded", "displayed", "closed"), events);
        // Closing releases the ad, so it no longer counts as loaded.
        assertFalse(ad.isLoaded());
        // The impression and click reports for i-1 are sent in the background, so the test waits
        // for one of each.
        await(() -> backend.received("/v1/impression/i-1").size() == 1 && backend.received("/v1/click/i-1").size() == 1);
        // body() gunzips the request, and ad_unit_id carries the unit given to AdConfig.
        assertEquals("unit-1", body(backend.received("/v1/ad_to_serve").get(0)).getString("ad_unit_id"));
    }

    @Test
    public void optinVideoReportsItsRewardBeforeThePagesClose() throws Exception {
        Activity host = start();
        OptinVideoInterstitialController video = new OptinVideoInterstitialController(host, new AdConfig("unit-v"));
        video.setListener(listener);
        video.setPlacement("user-7");
        loaded(video).showAd();
        WebView view = (WebView) shownFrame(host).getChildAt(0);
        // The close command is URL-encoded JSON in the q parameter, as the page would send it.
        String close = "http://ogymraid/?q=" + Uri.encode("{\"method\":\"close\"}");
        // true means the client consumed the URL instead of loading it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, close));
        // The reward from the v-1 data, 5 coins, is reported before closed.
        assertEquals(List.of("available", "loaded", "displayed", "rewarded 5 coins", "closed"), events);
        // The placement set on the controller is sent as placement_id.
        assertEquals("user-7", body(backend.received("/v1/ad_to_serve").get(0)).getString("placement_id"));
    }

    @Test
    public void noNetworkAndNotStartedStopTheLoadAtOnce() throws Exception {
        // The host is built without start(), so the SDK keeps the not-started state that reset()
        // set.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdController ad = new InterstitialAdController(host);
        ad.setListener(listener);
        ad.load();
        // Both the load and the show fail at once with code 5 while the SDK is not started.
        ad.showAd();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // The SDK is still not started, yet this load gives code 1, so the network check runs
        // before the start check.
        ad.load();
        assertEquals(List.of("error 5", "error 5", "error 1"), events);
        // The back end recorded no request under "/".
        assertTrue(backend.received("/").isEmpty());
    }

    @Test
    public void disabledProfigReportsCode2WithoutAnAdRequest() throws Exception {
        PresageRoute.profigEnabled = false;
        // A null AdConfig still reaches the profig check.
        InterstitialAdController ad = new InterstitialAdController(start(), null);
        ad.setListener(listener);
        ad.load();
        // The error arrives asynchronously, so the test waits for the first event.
        await(() -> !events.isEmpty());
        assertEquals(List.of("error 2"), events);
        assertTrue(backend.received("/v1/ad_to_serve").isEmpty());
    }

    @Test
    public void noAdOfTheTypeIsNotAvailableAndAShowBeforeALoadIsNotLoaded() throws Exception {
        // Index 0 is i-1, so only the opt-in video is left and no interstitial can be served.
        PresageRoute.ads.remove(0);
        InterstitialAdController ad = new InterstitialAdController(start());
        ad.setListener(listener);
        // Showing before any load reports notLoaded at once. The later load then reports
        // notAvailable.
        ad.showAd();
        ad.load();
        await(() -> events.size() == 2);
        assertEquals(List.of("notLoaded", "notAvailable"), events);
    }

    @Test
    public void anAdPreloadedOverAnHourAgoHasExpired() throws Exception {
        Activity host = start();
        InterstitialAdController ad = new InterstitialAdController(host);
        ad.setListener(listener);
        loaded(ad);
        // Moves the main looper's clock 61 minutes past the load, more than one hour.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(61));
        ad.showAd();
        assertEquals(List.of("available", "loaded", "notLoaded"), events);
        assertFalse(ad.isLoaded());
        // The expired ad starts no activity.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
