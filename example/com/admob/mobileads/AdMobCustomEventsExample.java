package com.admob.mobileads;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.drateno.stub.PresageRoute;
import com.drateno.stub.StubBackend;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import io.presage.Presage;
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
 * Plays Google Mobile Ads mediation's part: loads the two custom events by class name, requests an ad
 * from each with the server parameter of its mediation line, shows it and prints every listener call it
 * gets; the video is first asked for with an empty parameter. The app starts the io.presage SDK, which
 * talks to the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobCustomEventsExample {
    /**
     * Names of the listener methods called so far, in order; waitFor polls it, and it is cleared
     * between the two ad formats.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void run() throws Exception {
        StubBackend backend = StubBackend.start();
        System.out.println("stand-in back end: drateno.server=" + System.getProperty("drateno.server"));
        PresageRoute.ads.clear(); // the ads the stand-in serves
        PresageRoute.ads.add(new PresageRoute.Ad("admob-i-1", "interstitial", null, null));
        PresageRoute.ads.add(new PresageRoute.Ad("admob-v-1", "optin_video", "coins", "5"));
        SdkStatus.setState(0); // a fresh process: the io.presage SDK has not started
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Presage.getInstance().start("presage-app-key", activity); // the app's part
        MediationAdRequest request = new MediationAdRequest() { };

        // Loaded by class name, as mediation does, so the class needs a public no-argument
        // constructor.
        CustomEventInterstitial interstitial = (CustomEventInterstitial) Class.forName("com.admob.mobileads.PresageInterstitialCustomEvent").newInstance();
        interstitial.requestInterstitialAd(activity, listener(CustomEventInterstitialListener.class, "interstitial"), "admob-unit-1", request, null);
        waitFor("onAdLoaded");
        interstitial.showInterstitial();
        // onAdClosed can only come once the ad's activity has been backed out of, so the close
        // must come before the wait.
        closeShownAd(activity);
        waitFor("onAdClosed");
        interstitial.onDestroy();
        // Without this, the video's waitFor("onAdLoaded") would return at once on the
        // interstitial's event.
        events.clear();

        MediationRewardedVideoAdAdapter video = (MediationRewardedVideoAdAdapter) Class.forName("com.admob.mobileads.PresageOptinVideoCustomEvent").newInstance();
        MediationRewardedVideoAdListener videoListener = listener(MediationRewardedVideoAdListener.class, "video");
        Bundle server = new Bundle();
        // First pass with an empty server parameter: the printed isInitialized shows how the video
        // event takes a line with no unit.
        server.putString("parameter", "");
        video.initialize(activity, request, "user-1", videoListener, server, null);
        System.out.println("[video] isInitialized " + video.isInitialized());
        server.putString("parameter", "admob-unit-v");
        // The same listener and bundle again, now carrying the unit; loadAd below reads the same
        // bundle.
        video.initialize(activity, request, "user-1", videoListener, server, null);
        video.loadAd(request, server, null);
        waitFor("onAdLoaded");
        video.showVideo();
        closeShownAd(activity);
        waitFor("onAdClosed");
        video.onDestroy();
        for (StubBackend.Received received : backend.received("/")) System.out.println("back end got " + received.method + " " + received.path);
        backend.stop();
    }

    /** A listener that prints each call with its arguments, the custom event itself left out. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type, String format) {
        // Every call returns null, which suits void listener methods; a method returning a
        // primitive would throw NullPointerException.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder line = new StringBuilder("[" + format + "] " + method.getName());
            // args is null for methods without parameters.
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof RewardItem) line.append(" ").append(((RewardItem) arg).getAmount()).append(" ").append(((RewardItem) arg).getType());
                else if (!(arg instanceof MediationRewardedVideoAdAdapter)) line.append(" ").append(arg);
            }
            events.add(method.getName());
            System.out.println(line);
            return null;
        });
    }

    /** The system's part: starts the activity the ad asked for; then the user's part: leaves it with Back. */
    private static void closeShownAd(Activity activity) {
        // Robolectric only records started activities, so the ad's activity is built here from the
        // recorded intent; getNextStartedActivity also removes it from the record.
        Robolectric.buildActivity(InterstitialActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get().onBackPressed();
    }

    private void waitFor(String event) throws InterruptedException {
        // Up to 10 s: idle runs what the SDK posted to the main looper, and the sleep gives its
        // background threads time to reach the back end.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!events.contains(event)) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("no " + event);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
