package io.presage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.drateno.stub.PresageRoute;
import com.drateno.stub.StubBackend;

import io.presage.common.SdkStatus;
import io.presage.interstitial.ui.InterstitialActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

/** The test setup the test classes share: the stand-in back end around each test, with the io.presage data reset. */
public abstract class PresageTestHelper {
    protected StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StubBackend.start();
        // Route data and SDK state are static, so they are reset after every start.
        reset();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The stand-in's data (profig enabled, an interstitial and an opt-in video) and an SDK not started. */
    public static void reset() {
        PresageRoute.profigStatus = 200;
        PresageRoute.profigEnabled = true;
        PresageRoute.ads.clear();
        PresageRoute.ads.add(new PresageRoute.Ad("i-1", "interstitial", null, null));
        PresageRoute.ads.add(new PresageRoute.Ad("v-1", "optin_video", "coins", "5"));
        // 0 leaves the SDK not started, whatever an earlier test did.
        SdkStatus.setState(0);
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Starts the SDK from a new host activity and waits until it has started. */
    public static Activity start() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Presage.getInstance().start("app-key", host);
        await(SdkStatus::isStarted);
        return host;
    }

    /** The JSON body of a request the stand-in got (gzipped by the SDK). */
    public static JSONObject body(StubBackend.Received request) throws Exception {
        // A body that is not gzipped fails here with a ZipException.
        return new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(request.body)).readAllBytes(), "UTF-8"));
    }

    /** Plays the system's part: starts the activity the show asked for. */
    public static InterstitialActivity shown(Activity host) {
        // Each call takes the next started intent from the queue, so one show can be taken only
        // once.
        return Robolectric.buildActivity(InterstitialActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
