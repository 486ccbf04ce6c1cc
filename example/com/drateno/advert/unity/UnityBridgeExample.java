package com.drateno.advert.unity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.drateno.advert.entity.BannerAlign;
import com.drateno.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays Unity's part: the game's scripts call the static methods of UnityYodo1SDK and
 * UnityYodo1Advertising from Unity's own thread (not the Android UI thread), and each ad event comes
 * back through UnityPlayer.UnitySendMessage, which the stand-in prints. The library fetches its config
 * from the stand-in back end and shows AdMob ads (the Google Mobile Ads stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeExample {
    /**
     * Game object and method passed to each show call; events come back to them through
     * UnityPlayer.UnitySendMessage.
     */
    private static final String GAME_OBJECT = "Yodo1U3dSDK";
    private static final String CALLBACK = "Yodo1U3dSDKCallBackResult";

    /**
     * A single thread, so script steps run one after another on one thread that is not the UI
     * thread, as in Unity.
     */
    private final ExecutorService unityThread = Executors.newSingleThreadExecutor();

    @Test
    public void play() throws Exception {
        StubBackend backend = StubBackend.start();
        System.out.println("stand-in back end: drateno.server=" + System.getProperty("drateno.server"));
        // Unity's player activity, started by the engine.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            // Set up in a script's order: logging and load flag before initSDK, lifecycle after
            // it.
            unity(() -> {
                UnityYodo1SDK.setLogEnable(false);
                UnityYodo1SDK.setLoadAdForMobile(true);
                UnityYodo1SDK.initSDK(activity, "demo_game_key");
                UnityYodo1SDK.onStart();
                UnityYodo1SDK.onResume();
                return null;
            });

            System.out.println("-- showVideo asked for before any ad has loaded");
            unity(() -> { UnityYodo1Advertising.showVideo(GAME_OBJECT, CALLBACK); return null; });

            long deadline = System.currentTimeMillis() + 10_000;
            // Each readiness poll runs on Unity's thread, and unity() idles the main looper after
            // it.
            while (!unity(() -> UnityYodo1Advertising.videoIsReady() && UnityYodo1Advertising.interstitialIsReady())) {
                if (System.currentTimeMillis() > deadline) throw new AssertionError("the ads did not load");
                Thread.sleep(20);
            }
            System.out.println("videoIsReady true, interstitialIsReady true");

            System.out.println("-- showInterstitial");
            unity(() -> { UnityYodo1Advertising.showInterstitial(GAME_OBJECT, CALLBACK); return null; });

            System.out.println("-- showVideo (the close is handled 500 ms late)");
            unity(() -> { UnityYodo1Advertising.showVideo(GAME_OBJECT, CALLBACK); return null; });
            // Moves the main looper clock past the 500 ms delay, so the late close is handled
            // before the banner steps.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));

            System.out.println("-- SetBannerAlign (bottom, centre), ShowBanner, HideBanner, RemoveBanner");
            unity(() -> {
                UnityYodo1Advertising.SetBannerAlign(BannerAlign.Bottom | BannerAlign.HorizontalCenter);
                UnityYodo1Advertising.ShowBanner(GAME_OBJECT, CALLBACK);
                return null;
            });
            unity(() -> { UnityYodo1Advertising.HideBanner(); UnityYodo1Advertising.RemoveBanner(); return null; });

            System.out.println("-- showNativeAd (no native adapter is included)");
            unity(() -> { UnityYodo1Advertising.showNativeAd(GAME_OBJECT, 0, 0.8f, 1, 0.2f, CALLBACK); return null; });
            System.out.println("nativeIsReady " + unity(UnityYodo1Advertising::nativeIsReady));
            unity(() -> { UnityYodo1Advertising.removeNativeAd(); return null; });

            unity(() -> { UnityYodo1SDK.onPause(); UnityYodo1SDK.onStop(); UnityYodo1SDK.onDestroy(); return null; });
        } finally {
            // In finally, so a failed step still ends the executor's thread and stops the back
            // end.
            unityThread.shutdown();
            backend.stop();
        }
    }

    /** Runs one script step on Unity's thread, then lets the Android UI thread do what it posted. */
    private <T> T unity(Callable<T> step) throws Exception {
        // get() blocks until the step is done and rethrows its failure wrapped in
        // ExecutionException.
        T result = unityThread.submit(step).get();
        shadowOf(getMainLooper()).idle();
        return result;
    }
}
