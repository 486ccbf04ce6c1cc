/*
 * Drives three MAX adapters in turn under Robolectric, each through initialize, then interstitial
 * load, show and hide, then rewarded load, show and hide. One dynamic proxy serves as every
 * listener: it appends each callback name to events and prints it tagged with network, which play
 * sets before it touches an adapter. waitFor polls events while draining the main looper.
 * closeShownAd opens the activity the show started and backs out of it, so the hidden callback can
 * arrive. The StubBackend is started first and its recorded requests are printed at the end.
 */
package com.applovin.mediation.adapters;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.drateno.stub.PresageRoute;
import com.drateno.stub.StubBackend;

import io.presage.common.SdkStatus;
import io.presage.interstitial.ui.InterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays AppLovin MAX's part: loads each of the three adapters by class name, initialises it with the
 * server parameters its network needs, then loads and shows an interstitial and a rewarded ad, printing
 * every listener call it gets. The io.presage SDK behind the Ogury adapter talks to the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxAdaptersExample {
    /**
     * Callback names in arrival order; waitFor only checks membership, so play must clear the list
     * after each adapter or the next adapter's waits would pass on old entries.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Adapter being played, read by the proxy's print and by waitFor's failure message.
     */
    private String network;

    @Test
    public void run() throws Exception {
        StubBackend backend = StubBackend.start();
        System.out.println("stand-in back end: drateno.server=" + System.getProperty("drateno.server"));
        // Emptied first so that only the two ads added below are in the list, whatever was added
        // before.
        PresageRoute.ads.clear(); // the ads the stand-in serves
        PresageRoute.ads.add(new PresageRoute.Ad("ogury-i-1", "interstitial", null, null));
        PresageRoute.ads.add(new PresageRoute.Ad("ogury-v-1", "optin_video", "coins", "5"));
        SdkStatus.setState(0); // a fresh process: the io.presage SDK has not started
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A single proxy implements all three listener interfaces, so the same object can be cast
        // to whichever listener type each adapter call needs; every method returns null.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{MaxAdapter.OnCompletionListener.class,
                MaxInterstitialAdapterListener.class, MaxRewardedAdapterListener.class}, (proxy, method, args) -> {
            events.add(method.getName());
            // Only the first argument is printed; callbacks without arguments print just their
            // name.
            System.out.println("[" + network + "] " + method.getName() + (args == null ? "" : " " + args[0]));
            return null;
        });
        // Each network gets the keys its adapter reads from the server bundle; play blocks until
        // both ads have been hidden, so the adapters never overlap.
        play("MintegralMediationAdapter", activity, listener, server("app_id", "mtg-app", "app_key", "mtg-key", "reward_id", "r-1", "user_id", "u-1"));
        play("OguryMediationAdapter", activity, listener, server("api_key", "ogury-key", "user_id", "u-1"));
        play("UnityAdsMediationAdapter", activity, listener, server("game_id", "game-1"));
        for (StubBackend.Received request : backend.received("/")) System.out.println("back end got " + request.method + " " + request.path);
        backend.stop();
    }

    private void play(String name, Activity activity, Object listener, Bundle server) throws Exception {
        network = name;
        // Loads the class by simple name from this package and needs a public constructor taking
        // AppLovinSdk; otherwise getConstructor throws and the test fails.
        MaxAdapter adapter = (MaxAdapter) Class.forName("com.applovin.mediation.adapters." + name)
                .getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(activity));
        // Both parameter objects share the same server bundle and differ only in the last
        // argument, e.g. "OguryMediationAdapter-interstitial".
        MaxAdapterResponseParameters interstitialAd = new MaxAdapterResponseParameters(server, true, false, name + "-interstitial");
        MaxAdapterResponseParameters rewardedAd = new MaxAdapterResponseParameters(server, true, false, name + "-rewarded");
        System.out.println("[" + name + "] sdk " + adapter.getSdkVersion() + ", adapter " + adapter.getAdapterVersion());
        // The completion callback goes to the same proxy, but play does not wait for it before
        // loading.
        adapter.initialize(new MaxAdapterInitializationParameters(server, true, false), activity, (MaxAdapter.OnCompletionListener) listener);

        ((MaxInterstitialAdapter) adapter).loadInterstitialAd(interstitialAd, activity, (MaxInterstitialAdapterListener) listener);
        waitFor("onInterstitialAdLoaded");
        ((MaxInterstitialAdapter) adapter).showInterstitialAd(interstitialAd, activity, (MaxInterstitialAdapterListener) listener);
        // The ad must be closed before waiting, since the hidden callback follows the back press.
        closeShownAd(activity);
        waitFor("onInterstitialAdHidden");

        ((MaxRewardedAdapter) adapter).loadRewardedAd(rewardedAd, activity, (MaxRewardedAdapterListener) listener);
        waitFor("onRewardedAdLoaded");
        ((MaxRewardedAdapter) adapter).showRewardedAd(rewardedAd, activity, (MaxRewardedAdapterListener) listener);
        closeShownAd(activity);
        waitFor("onRewardedAdHidden");
        // Destroyed only after the rewarded ad is hidden; events is then cleared for the next
        // adapter.
        adapter.onDestroy();
        events.clear();
    }

    /** The system's part: starts the activity an ad asked for; then the user's part: leaves it with Back. */
    private static void closeShownAd(Activity activity) {
        // Drains posted work first, so a show that starts its activity from the main looper has
        // done so before the intent is read.
        shadowOf(getMainLooper()).idle();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        // Nothing is closed when the show started no activity; any started intent is opened as
        // InterstitialActivity, whatever its target.
        if (shown != null) Robolectric.buildActivity(InterstitialActivity.class, shown).setup().get().onBackPressed();
    }

    /**
     * Polls every 5 ms for up to 10 s, idling the main looper each round so callbacks posted there
     * run.
     */
    private void waitFor(String event) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!events.contains(event)) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError(network + ": no " + event);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Takes alternating keys and values, e.g. server("game_id", "game-1") gives one entry
     * game_id=game-1; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Bundle server(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        return bundle;
    }
}
