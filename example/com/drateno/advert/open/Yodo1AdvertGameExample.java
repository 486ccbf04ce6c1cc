/*
 * Runs a game session under Robolectric against the Yodo1Advert facade. The back end starts once
 * per class, and GameApp and GameActivity make the calls a game makes in their lifecycle methods.
 * play waits until an interstitial and a video are both ready. It then shows one of each for every
 * registered network, closing each ad activity the show started, cycles the banner and calls the
 * native and splash entry points. Last, it pauses the activity and polls for the analytics upload
 * before stopping and destroying it. Every callback is a proxy that prints its calls.
 */
package com.drateno.advert.open;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.entity.BannerAlign;
import com.drateno.advert.factory.AdvertAdapterFactory;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.stub.PresageRoute;
import com.drateno.stub.StubBackend;

import io.presage.interstitial.ui.InterstitialActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Plays a game's part: its Application calls Yodo1Advert.createApp, its Activity calls initSDK and
 * forwards its lifecycle; the game then shows an interstitial and a video through each network of the
 * config in turn and a banner (aligned, hidden, removed), asks for a native ad and a splash, and prints
 * every callback it gets. The library fetches its config from the stand-in back end and shows the ads of
 * the ad SDK stand-ins; the config's Ogury channel loads its ads from the in-tree io.presage SDK, which
 * the back end serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Yodo1AdvertGameExample.GameApp.class)
public class Yodo1AdvertGameExample {
    private static StubBackend backend;

    public static class GameApp extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            Yodo1Advert.createApp(this);
        }
    }

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Yodo1Advert.initSDK(this, "demo_game_key");
            // Still inside onCreate: the config can't have arrived, so no ad has loaded yet.
            System.out.println("-- a video asked for before any ad has loaded");
            Yodo1Advert.showVideo(this, callback(VideoCallback.class, "video"));
        }

        @Override
        protected void onStart() {
            super.onStart();
            // On the way up the library is told after super; on the way down, before super.
            Yodo1Advert.onStart(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            Yodo1Advert.onResume(this);
        }

        @Override
        protected void onPause() {
            // Forwarded before super.onPause, so the library sees the pause while the activity is
            // still resumed.
            Yodo1Advert.onPause(this);
            super.onPause();
        }

        @Override
        protected void onStop() {
            Yodo1Advert.onStop(this);
            super.onStop();
        }

        @Override
        protected void onDestroy() {
            Yodo1Advert.onDestroy(this);
            super.onDestroy();
        }
    }

    @BeforeClass
    public static void startBackEnd() throws Exception {
        backend = StubBackend.start();
        // Added without clearing, so any ads already in the static list stay and come before these
        // two.
        PresageRoute.ads.add(new PresageRoute.Ad("ogury-i-1", "interstitial", null, null));
        PresageRoute.ads.add(new PresageRoute.Ad("ogury-v-1", "optin_video", "coins", "5"));
        System.out.println("stand-in back end: drateno.server=" + System.getProperty("drateno.server"));
    }

    @AfterClass
    public static void stopBackEnd() {
        backend.stop();
    }

    @Test
    public void play() throws Exception {
        // setup runs create, start and resume, so initSDK and the forwarded onStart and onResume
        // have all run when it returns.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        final GameActivity activity = game.get();

        // Both kinds must be ready before any show; waitFor fails after 10 s.
        waitFor(() -> Yodo1Advert.interstitialIsReady(activity) && Yodo1Advert.videoIsReady(activity));
        for (StubBackend.Received received : backend.received("/config/")) {
            System.out.println("config fetched: " + received.method + " " + received.path);
        }
        // Prints the adapter names registered under each ad type, from the keys of the factory's
        // map.
        for (AdvertType type : AdvertType.values()) {
            System.out.println("adapters " + type + ": " + AdvertAdapterFactory.getInstance().getAdvertsByType(type).keySet());
        }
        System.out.println("interstitialIsReady " + Yodo1Advert.interstitialIsReady(activity)
                + ", videoIsReady " + Yodo1Advert.videoIsReady(activity));

        // Every network has the same ratio, so each show goes to the next one not yet shown.
        int networks = AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Interstitial).size();
        // One show per registered interstitial network, e.g. 3 networks give 3 shows.
        for (int i = 1; i <= networks; i++) {
            System.out.println("-- interstitial " + i + " of " + networks);
            Yodo1Advert.showInterstitial(activity, callback(InterstitialCallback.class, "interstitial"));
            // Runs what the show posted, such as starting an ad activity, before closeStartedAd
            // looks for it.
            shadowOf(getMainLooper()).idle();
            closeStartedAd(activity);
        }

        networks = AdvertAdapterFactory.getInstance().getAdvertsByType(AdvertType.Video).size();
        for (int i = 1; i <= networks; i++) {
            System.out.println("-- video " + i + " of " + networks);
            Yodo1Advert.showVideo(activity, callback(VideoCallback.class, "video"));
            shadowOf(getMainLooper()).idle();
            closeStartedAd(activity);
            // Advances the main looper's clock by 500 ms, so work the close scheduled up to that
            // delay runs before the next video is shown.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }

        System.out.println("-- banner: aligned top centre, shown, hidden, removed");
        // The alignment values are bit flags combined with OR.
        Yodo1Advert.SetBannerAlign(activity, BannerAlign.Top | BannerAlign.HorizontalCenter);
        Yodo1Advert.ShowBanner(activity, callback(BannerCallback.class, "banner"));
        shadowOf(getMainLooper()).idle();
        System.out.println("banner on screen " + bannerOnScreen(activity));
        Yodo1Advert.HideBanner(activity);
        System.out.println("hidden: banner on screen " + bannerOnScreen(activity));
        Yodo1Advert.RemoveBanner(activity);
        // Queries the helper directly for the "admob" banner after removal.
        System.out.println("removed: a new ShowBanner finds it loaded " + AdvertHelper.getInstance().isBannerLoaded("admob"));

        System.out.println("-- native and splash (no adapter for them is included)");
        Yodo1Advert.showNative(activity, 0, 0.8f, 1, 0.2f, callback(NativeCallback.class, "native"));
        System.out.println("nativeIsReady " + Yodo1Advert.nativeIsReady(activity));
        Yodo1Advert.removeNative(activity);
        Yodo1Advert.showSplash(activity, callback(SplashCallback.class, "splash"));

        game.pause();
        // The pause ends the analytics session, which uploads the ad events.
        long end = System.currentTimeMillis() + 3000;
        // Polls every 20 ms for up to 3 s; if no event upload arrives, the loop just ends and the
        // test goes on.
        while (backend.received("/log/event").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Stop and destroy come after the upload wait, so the forwarded onStop and onDestroy run
        // last.
        game.stop().destroy();
        for (StubBackend.Received received : backend.received("/")) {
            System.out.println("back end got " + received.method + " " + received.path);
        }
    }

    /** Ogury's ads show in the io.presage SDK's own activity: the system starts it, the player backs out of it. */
    private static void closeStartedAd(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each started ad is closed only
        // once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            // Opens the intent as InterstitialActivity and presses Back, which is how the player
            // leaves the ad.
            Robolectric.buildActivity(InterstitialActivity.class, started).setup().get().onBackPressed();
        }
    }

    /**
     * A banner counts as on screen when any direct child of the content view holds at least one
     * view.
     */
    private static boolean bannerOnScreen(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Casts each child to ViewGroup; a plain View child would throw ClassCastException.
            if (((ViewGroup) content.getChildAt(i)).getChildCount() > 0) return true;
        }
        return false;
    }

    /** A callback that prints each call with its arguments. */
    @SuppressWarnings("unchecked")
    private static <T> T callback(Class<T> type, String name) {
        // Prints the method name followed by every argument's string form.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder line = new StringBuilder("[" + name + "] " + method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                line.append(" ").append(arg);
            }
            System.out.println(line);
            return null;
        });
    }

    /**
     * Polls the condition every 20 ms for up to 10 s, idling the main looper each round.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("the ads did not load");
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
