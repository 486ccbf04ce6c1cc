/*
 * Runs the two mediation custom events against a host activity made by PresageTestHelper and
 * checks the order of the listener calls they make. A recorder proxy adds each call to events, and
 * each test compares that whole list. The load completes away from the test thread, so each test
 * waits with await before it shows. The ad is then closed with Back.
 */
package com.admob.mobileads;

import static io.presage.PresageTestHelper.await;
import static io.presage.PresageTestHelper.shown;
import static io.presage.PresageTestHelper.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import io.presage.PresageTestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresageCustomEventsTest extends PresageTestHelper {
    private final List<String> events = new ArrayList<>();

    /** A listener of the given type that notes each call with its last argument, the adapter left out. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // The dynamic proxy implements the whole listener interface, so every callback is recorded
        // without a hand-written listener.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // args is null for a method with no parameters, so only the name is recorded.
            Object last = args == null ? null : args[args.length - 1];
            // For example, a RewardItem of 5 coins gives "onRewarded 5 coins", and error code 1
            // gives "onAdFailedToLoad 1". Arguments of other types add nothing.
            events.add(method.getName() + (last instanceof RewardItem ? " " + ((RewardItem) last).getAmount() + " " + ((RewardItem) last).getType()
                    : last instanceof Integer ? " " + last : ""));
            // Every call returns null, which is what a void listener method needs.
            return null;
        });
    }

    /** Plays the user's part: the ad the show started is closed with Back. */
    private static void closeShownAd(Activity host) {
        shown(host).onBackPressed();
    }

    @Test
    public void interstitialCustomEventLoadsOpensAndCloses() throws Exception {
        Activity host = start();
        PresageInterstitialCustomEvent event = new PresageInterstitialCustomEvent();
        event.requestInterstitialAd(host, recorder(CustomEventInterstitialListener.class), "unit-1", null, null);
        // The first recorded event is onAdLoaded, so the show starts only after the load has
        // finished.
        await(() -> !events.isEmpty());
        event.showInterstitial();
        closeShownAd(host);
        assertEquals(List.of("onAdLoaded", "onAdOpened", "onAdClosed"), events);
    }

    @Test
    public void optinVideoCustomEventNeedsItsParameterThenRewardsBeforeClosing() throws Exception {
        Activity host = start();
        PresageOptinVideoCustomEvent video = new PresageOptinVideoCustomEvent();
        MediationRewardedVideoAdListener listener = recorder(MediationRewardedVideoAdListener.class);
        Bundle server = new Bundle();
        video.initialize(host, null, "user-1", listener, server, null);
        // The server bundle has no "parameter" yet, so this initialize reports onAdFailedToLoad
        // with code 1 and leaves the event uninitialized.
        assertFalse(video.isInitialized());
        server.putString("parameter", "unit-v");
        // With "parameter" set, initialize reports onInitializationSucceeded. With the earlier
        // failure and the coming onAdLoaded, that makes the three events awaited below.
        video.initialize(host, null, "user-1", listener, server, null);
        video.loadAd(null, server, null);
        await(() -> events.size() == 3);
        video.showVideo();
        closeShownAd(host);
        // The reward is reported before onAdClosed.
        assertEquals(List.of("onAdFailedToLoad 1", "onInitializationSucceeded", "onAdLoaded",
                "onAdOpened", "onRewarded 5 coins", "onAdClosed"), events);
    }
}
