/*
 * Drives three MAX mediation adapters the way the mediation SDK calls them and compares the full
 * ordered list of listener calls. One proxy implements the interstitial, rewarded and completion
 * listener interfaces, so every callback from any format goes into the same events list. Loads
 * finish in the background, so the tests wait with await before showing. They idle the main looper
 * to deliver callbacks that were posted to it.
 */
package com.applovin.mediation.adapters;

import static android.os.Looper.getMainLooper;
import static io.presage.PresageTestHelper.await;
import static io.presage.PresageTestHelper.shown;
import static io.presage.PresageTestHelper.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.mintegral.msdk.out.MTGRewardVideoHandler;

import io.presage.Presage;
import io.presage.PresageTestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaxAdaptersTest extends PresageTestHelper {
    private final List<String> events = new ArrayList<>();
    /**
     * interstitial and rewarded below are this same object, cast to each interface, so both
     * formats write into one ordered list.
     */
    private final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{MaxInterstitialAdapterListener.class, MaxRewardedAdapterListener.class, MaxAdapter.OnCompletionListener.class},
            (proxy, method, args) -> {
                // Only the first argument is recorded. For example, a reward that prints as
                // MaxReward{5 coins} gives "onUserRewarded MaxReward{5 coins}", and a call with no
                // arguments gives just its name.
                events.add(method.getName() + (args == null ? "" : " " + args[0]));
                return null;
            });
    private final MaxInterstitialAdapterListener interstitial = (MaxInterstitialAdapterListener) listener;
    private final MaxRewardedAdapterListener rewarded = (MaxRewardedAdapterListener) listener;

    private static Bundle server(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Arguments are read as key/value pairs. An odd count makes the last key read past the end
        // of the array and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        return bundle;
    }

    private static MaxAdapterResponseParameters ad(String placement) {
        // Every ad request carries user_id user-1 in its server bundle, and the placement names
        // the ad unit being loaded.
        return new MaxAdapterResponseParameters(server("user_id", "user-1"), true, false, placement);
    }

    /** Plays MAX's part for one adapter: initialise, then load and show an interstitial and a rewarded ad. */
    private <T extends MaxInterstitialAdapter & MaxRewardedAdapter> void loadAndShowBoth(T adapter, Activity host, Bundle server,
                                                                                         Runnable closeShownAd) throws Exception {
        // Initialize records onCompletion and the interstitial load adds onInterstitialAdLoaded,
        // which is why the wait below is for two events.
        adapter.initialize(new MaxAdapterInitializationParameters(server, true, false), host, (MaxAdapter.OnCompletionListener) listener);
        adapter.loadInterstitialAd(ad("inter-1"), host, interstitial);
        await(() -> events.size() == 2);
        adapter.showInterstitialAd(ad("inter-1"), host, interstitial);
        closeShownAd.run();
        // Runs the main looper's pending tasks so that callbacks posted there by the show and
        // close are recorded before the rewarded load starts.
        shadowOf(getMainLooper()).idle();
        adapter.loadRewardedAd(ad("video-1"), host, rewarded);
        await(() -> events.contains("onRewardedAdLoaded"));
        adapter.showRewardedAd(ad("video-1"), host, rewarded);
        closeShownAd.run();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Back closes the shown ad for the OguryMediationAdapter tests. The Mintegral and Unity tests
     * pass an empty Runnable instead, because their hidden events arrive without it.
     */
    private static Runnable closeShownAd(Activity host) {
        return () -> shown(host).onBackPressed();
    }

    @Test
    public void oguryAdapterStartsTheSdkAndReportsBothFormatsWithTheReward() throws Exception {
        Activity host = start();
        loadAndShowBoth(new OguryMediationAdapter(null), host, server("api_key", "app-key"), closeShownAd(host));
        assertEquals(List.of("onCompletion", "onInterstitialAdLoaded", "onInterstitialAdDisplayed", "onInterstitialAdHidden",
                "onRewardedAdLoaded", "onRewardedAdDisplayed", "onRewardedAdVideoStarted", "onRewardedAdVideoCompleted",
                "onUserRewarded MaxReward{5 coins}", "onRewardedAdHidden"), events);
        // After a run that went through initialize, the Presage singleton reports consent as TRUE.
        assertEquals(Boolean.TRUE, Presage.getInstance().getConsent());
    }

    @Test
    public void oguryLoadErrorAfterAFailedShowIsALoadFailure() throws Exception {
        Activity host = start();
        OguryMediationAdapter adapter = new OguryMediationAdapter(null);
        // No initialize call comes first, yet the load still succeeds.
        adapter.loadInterstitialAd(ad("inter-1"), host, interstitial);
        await(() -> !events.isEmpty());
        // With no active network, the show fails. The next load then fails with the same adapter
        // error, and both failures are recorded before the assertion without any waiting.
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        adapter.showInterstitialAd(ad("inter-1"), host, interstitial);
        adapter.loadInterstitialAd(ad("inter-1"), host, interstitial);
        assertEquals(List.of("onInterstitialAdLoaded", "onInterstitialAdDisplayFailed MaxAdapterError{-5207 third party error 1}",
                "onInterstitialAdLoadFailed MaxAdapterError{-5207 third party error 1}"), events);
    }

    @Test
    public void mintegralAdapterReportsBothFormatsAndMapsItsLoadError() throws Exception {
        // This test and the two below use a plain activity built by Robolectric rather than
        // start().
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MintegralMediationAdapter adapter = new MintegralMediationAdapter(null);
        loadAndShowBoth(adapter, host, server("app_id", "a", "app_key", "k"), () -> { });
        // An empty placement makes this load fail. The test idles the main looper so the failure,
        // mapped to the MAX error in the last expected entry, is recorded.
        adapter.loadInterstitialAd(ad(""), host, interstitial);
        shadowOf(getMainLooper()).idle();
        // With this adapter the reward is 1 coin, and onUserRewarded comes before
        // onRewardedAdVideoCompleted.
        assertEquals(List.of("onCompletion", "onInterstitialAdLoaded", "onInterstitialAdDisplayed", "onInterstitialAdHidden",
                "onRewardedAdLoaded", "onRewardedAdDisplayed", "onRewardedAdVideoStarted", "onUserRewarded MaxReward{1 coins}",
                "onRewardedAdVideoCompleted", "onRewardedAdHidden",
                "onInterstitialAdLoadFailed MaxAdapterError{-5203 request parameter is null}"), events);
    }

    @Test
    public void mintegralVideoClosedBeforeItsEndIsNotRewarded() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MintegralMediationAdapter adapter = new MintegralMediationAdapter(null);
        adapter.loadRewardedAd(ad("video-1"), host, rewarded);
        shadowOf(getMainLooper()).idle();
        // watchedToEnd is static, so finally restores it even if the show throws. Without that,
        // later tests would see unfinished videos.
        MTGRewardVideoHandler.watchedToEnd = false;
        try {
            adapter.showRewardedAd(ad("video-1"), host, rewarded);
            shadowOf(getMainLooper()).idle();
        } finally {
            MTGRewardVideoHandler.watchedToEnd = true;
        }
        // A video not watched to the end gives neither onRewardedAdVideoCompleted nor
        // onUserRewarded, but it still closes with onRewardedAdHidden.
        assertEquals(List.of("onRewardedAdLoaded", "onRewardedAdDisplayed", "onRewardedAdVideoStarted", "onRewardedAdHidden"), events);
    }

    @Test
    public void unityAdsAdapterRoutesEachPlacementToItsListener() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UnityAdsMediationAdapter adapter = new UnityAdsMediationAdapter(null);
        loadAndShowBoth(adapter, host, server("game_id", "game-1"), () -> { });
        // An empty placement fails the rewarded load with 204 No Fill, recorded without waiting.
        // The reward earlier prints as amount 0 with an empty label.
        adapter.loadRewardedAd(ad(""), host, rewarded);
        assertEquals(List.of("onCompletion", "onInterstitialAdLoaded", "onInterstitialAdDisplayed", "onInterstitialAdHidden",
                "onRewardedAdLoaded", "onRewardedAdDisplayed", "onRewardedAdVideoStarted", "onRewardedAdVideoCompleted",
                "onUserRewarded MaxReward{0 }", "onRewardedAdHidden", "onRewardedAdLoadFailed MaxAdapterError{204 No Fill}"), events);
    }
}
