package com.drateno.advert.unity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.drateno.advert.open.AdTestSupport;
import com.drateno.stub.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1AdvertisingTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        AdTestSupport.newProcess();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void showVideoSendsFailureThenShownAndRewardedCloseToUnity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> got = new ArrayList<>();
        UnityYodo1SDK.initSDK(activity, "demo_game_key");
        UnityYodo1SDK.onCreate(activity, (gameObject, callbackName, msg) -> got.add(gameObject + "." + callbackName + " " + msg));
        // Nothing has loaded yet.
        UnityYodo1Advertising.showVideo("Game", "OnAd");
        AdTestSupport.await(UnityYodo1Advertising::videoIsReady);
        UnityYodo1Advertising.showVideo("Game", "OnAd");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("Game.OnAd {\"resulType\":1003,\"code\":-1,\"advertCode\":\"\"}",
                "Game.OnAd {\"resulType\":1003,\"code\":4,\"advertCode\":\"\"}",
                "Game.OnAd {\"resulType\":1003,\"code\":1,\"advertCode\":\"\"}"), got);
    }
}
