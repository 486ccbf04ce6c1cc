/*
 * Tests the upload paths of AdvertStats and ErrorReporter. setUp clears AdvertStats's static state
 * and waits for the config to arrive. Each test then reports events or records errors and waits
 * until AnalyticsRoute's EVENTS, GA_EVENTS or ERRORS lists hold what the backend accepted. It also
 * checks the stored keys where items wait until they are accepted. An upload under an unknown app
 * key leaves its items stored, and a later upload with KEY sends them.
 */
package com.drateno.analytics.core.stats.event;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.helper.ErrorReporter;
import com.drateno.advert.open.AdTestSupport;
import com.drateno.analytics.upload.Yodo1AnalyticsReporter;
import com.drateno.config.PreferenceStore;
import com.drateno.config.SharedPrefsHelper;
import com.drateno.http.HttpManager;
import com.drateno.onlineconfig.OnlineConfigManager;
import com.drateno.stub.AnalyticsRoute;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

/** Ad events (AdvertStats) and error reports (ErrorReporter) reach the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest extends AdTestSupport {

    private static final String KEY = "demo_game_key";

    @Before
    public void setUp() throws Exception {
        AdvertStats.release();
        HttpManager.getInstance().init(activity);
        OnlineConfigManager.getInstance().init(activity, KEY);
        // Every test waits for the config before reporting anything.
        await(() -> OnlineConfigManager.getInstance().hasConfigData());
    }

    private static JSONObject find(List<JSONObject> kept, Predicate<JSONObject> match) {
        // The lists are read while other threads may append; holding the list's own lock keeps the
        // loop from seeing a change mid-iteration.
        synchronized (kept) {
            for (JSONObject item : kept) {
                if (match.test(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    private static JSONObject event(String eventId) {
        // Matches entries holding an "event" object and returns that inner object, so callers read
        // its fields directly.
        JSONObject item = find(AnalyticsRoute.EVENTS, i -> i.has("event") && eventId.equals(i.optJSONObject("event").optString("eventid")));
        return item == null ? null : item.optJSONObject("event");
    }

    private static JSONObject error(String target) {
        return find(AnalyticsRoute.ERRORS, i -> target.equals(i.optString("target")));
    }

    @Test
    public void reportedEventsReachBothUploads() throws Exception {
        AdvertStats.init(activity, KEY);
        AdvertStats.startSession(activity);
        // Arguments are the event id, the network and the result, which reach the upload as
        // AdvertCode and Result.
        AdvertStats.reportEvent("VideoAdShowChannel", "admob", "success");
        // GameAnalytics-style init goes 1 s later; once accepted, the queue goes out with a launch event.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two entries: the reported event and the launch event.
        await(() -> AnalyticsRoute.GA_EVENTS.size() == 2);
        String gaId = AnalyticsRoute.GA_EVENTS.get(0).getString("event_id");
        // The id joins the event id with the two values; either order of the last two is accepted.
        assertTrue(gaId, gaId.equals("VideoAdShowChannel:admob:success") || gaId.equals("VideoAdShowChannel:success:admob"));

        AdvertStats.endSession(activity);
        // Ending the session sends the queued event and a launch entry, which lands at index 1.
        await(() -> AnalyticsRoute.EVENTS.size() == 2);
        JSONObject event = event("VideoAdShowChannel");
        assertEquals("admob", event.getJSONObject("event_data").getString("AdvertCode"));
        assertEquals("success", event.getJSONObject("event_data").getString("Result"));
        JSONObject launch = AnalyticsRoute.EVENTS.get(1).getJSONObject("launch");
        // Event and launch carry the same session id.
        assertEquals(event.getString("sessionid"), launch.getJSONObject("terminal").getString("sessionid"));
        // Accepted uploads empty both stored queues, which is awaited for one and then checked for
        // the other.
        await(() -> PreferenceStore.getInstance(activity).getString("Yodo1AnCache") == null);
        assertNull(PreferenceStore.getInstance(activity).getString("Yodo1GACache"));
    }

    @Test
    public void eventsQueuedWhileAnUploadIsInFlightStayQueued() throws Exception {
        AdvertStats.init(activity, KEY);
        AdvertStats.startSession(activity);
        AdvertStats.reportEvent("InterstitialAdShow", "admob", "");
        AdvertStats.endSession(activity); // both uploads are now in flight
        // Reported after the uploads started, so it is in neither batch.
        AdvertStats.reportEvent("VideoAdShow", "admob", "");
        PreferenceStore store = PreferenceStore.getInstance(activity);
        // Waits until the first batch has left both stores; the later event must still be queued
        // in each.
        await(() -> !String.valueOf(store.getString("Yodo1AnCache")).contains("InterstitialAdShow")
                && !String.valueOf(store.getString("Yodo1GACache")).contains("InterstitialAdShow"));
        assertTrue(String.valueOf(store.getString("Yodo1AnCache")).contains("VideoAdShow"));
        assertTrue(String.valueOf(store.getString("Yodo1GACache")).contains("VideoAdShow"));
    }

    @Test
    public void failedEventUploadKeepsTheQueueForTheNextTry() throws Exception {
        // The backend rejects this key, so exactly one post is made and nothing lands in EVENTS.
        AdvertStats.init(activity, "unknown_game_key");
        AdvertStats.startSession(activity);
        AdvertStats.reportEvent("InterstitialAdShow", "", "");
        AdvertStats.endSession(activity);
        await(() -> backend.received("/log/event").size() == 1);
        shadowOf(getMainLooper()).idle();
        assertTrue(AnalyticsRoute.EVENTS.isEmpty());
        assertTrue(PreferenceStore.getInstance(activity).getString("Yodo1AnCache").contains("InterstitialAdShow"));

        // Clearing the static lastUploadTime lets the upload below go without waiting.
        reset(Yodo1AnalyticsReporter.class, "lastUploadTime"); // the next try, 5 minutes later
        AdvertStats.init(activity, KEY);
        AdvertStats.startSession(activity);
        AdvertStats.endSession(activity);
        // Three entries arrive once KEY is used, including the event kept from the rejected try.
        await(() -> AnalyticsRoute.EVENTS.size() == 3);
        assertNotNull(event("InterstitialAdShow"));
    }

    @Test
    public void recordedErrorsGoOnTheNextUploadAndStayUntilAccepted() throws Exception {
        ErrorReporter reporter = ErrorReporter.getInstance();
        reporter.recordError(activity, "netA", 6, 0, "no fill", AdvertType.Video);
        // A second error for the same network and type is recorded, but only two entries reach
        // ERRORS below, and netA's keeps the first description.
        reporter.recordError(activity, "netA", 6, 0, "no fill again", AdvertType.Video);
        reporter.recordError(activity, "netB", 5, 0, "", AdvertType.Interstitial);
        // Rejected under the unknown key, so the stored errors stay, as the check on netA
        // confirms.
        reporter.uploadErrors(activity, "unknown_game_key");
        await(() -> backend.received("/feedback").size() == 1);
        shadowOf(getMainLooper()).idle();
        assertTrue(SharedPrefsHelper.getString(activity, "Yodo1ErrorUpdataMsg").contains("netA"));

        reporter.uploadErrors(activity, KEY);
        await(() -> AnalyticsRoute.ERRORS.size() == 2);
        JSONObject netA = error("netA");
        // Step 6 is uploaded as type 1003 and step 5 as 1000.
        assertEquals("1003", netA.getString("type_id"));
        assertEquals("no fill", netA.getString("type_des"));
        assertEquals("1000", error("netB").getString("type_id"));
        // Once accepted, the stored errors become the empty string.
        await(() -> "".equals(SharedPrefsHelper.getString(activity, "Yodo1ErrorUpdataMsg")));

        // Only errors recorded after the accepted upload go next time.
        reporter.recordError(activity, "netC", 6, 12, "", AdvertType.Banner);
        reporter.uploadErrors(activity, KEY);
        await(() -> AnalyticsRoute.ERRORS.size() == 3);
        // Only netC is sent, as the third entry.
        assertEquals("netC", AnalyticsRoute.ERRORS.get(2).getString("target"));
    }
}
