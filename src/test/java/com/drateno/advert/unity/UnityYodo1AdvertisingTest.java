/*
 * Checks that the Unity bridge sends video results to the game object and method named in each
 * call as JSON text. A show before any video has loaded sends one message, and a show after
 * videoIsReady sends two, the second arriving after the 500 ms delay.
 */
package com.drateno.advert.unity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.drateno.advert.open.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1AdvertisingTest extends AdTestSupport {

    @Test
    public void showVideoSendsFailureThenShownAndRewardedCloseToUnity() throws Exception {
        UnityYodo1SDK.initSDK(activity, "demo_game_key");
        // Each message is collected as "object.method json", so the order and the payloads are
        // compared as text.
        UnityYodo1SDK.onCreate(activity, (gameObject, callbackName, msg) -> events.add(gameObject + "." + callbackName + " " + msg));
        // Nothing has loaded yet.
        UnityYodo1Advertising.showVideo("Game", "OnAd");
        await(UnityYodo1Advertising::videoIsReady);
        UnityYodo1Advertising.showVideo("Game", "OnAd");
        // The first message comes from the early show, the last two from the second one.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("Game.OnAd {\"resulType\":1003,\"code\":-1,\"advertCode\":\"\"}",
                "Game.OnAd {\"resulType\":1003,\"code\":4,\"advertCode\":\"\"}",
                "Game.OnAd {\"resulType\":1003,\"code\":1,\"advertCode\":\"\"}"), events);
    }
}
