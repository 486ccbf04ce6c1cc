package com.drateno.analytics.core.stats.event;

import android.app.Activity;
import android.app.Application;

import com.drateno.analytics.upload.AnalyticsSession;
import com.drateno.analytics.upload.GameAnalyticsReporter;
import com.drateno.analytics.upload.Yodo1AnalyticsReporter;
import com.drateno.config.ChannelMetaReader;
import com.drateno.config.Logger;

import java.util.HashMap;
import java.util.UUID;

/**
 * Ad event statistics: the front of the two reporters in com.drateno.analytics.upload. Each event is
 * queued by both; the queues go out when a session ends (and the GameAnalytics-style one also after
 * its init).
 */
public class AdvertStats {

    // Start of the running session in ms, 0 when none runs.
    private static long sessionStart;

    public static void init(Application application) {
        // The launch opens a session id, so events reported before the first startSession carry one.
        newSessionId();
    }

    public static void init(Activity activity, String appKey) {
        // Keeps the id opened at launch or by an earlier session; a new one is made only after
        // release or without the launch init.
        if (AnalyticsSession.sessionId == null) {
            newSessionId();
        }
        Yodo1AnalyticsReporter.getInstance().init(activity, appKey);
        GameAnalyticsReporter.getInstance().init(activity);
    }

    public static void reportEvent(String eventId, String advertCode, String result) {
        Logger.debug("AdvertStats, " + eventId + " " + advertCode + " " + result);
        HashMap<String, Object> data = new HashMap<>();
        data.put("AdvertCode", advertCode);
        data.put("Result", result);
        Yodo1AnalyticsReporter.getInstance().trackEvent(eventId, data);
        // The same map goes to both reporters, so both queues hold the same event.
        GameAnalyticsReporter.getInstance().trackEvent(eventId, data);
    }

    public static void startSession(Activity activity) {
        // Every session start replaces the id, so later events carry the new one.
        newSessionId();
        sessionStart = ChannelMetaReader.getCurrentTime();
        Yodo1AnalyticsReporter.getInstance().startSession(activity);
        GameAnalyticsReporter.getInstance().incrementSessionNum();
    }

    /**
     * Queues the session's launch record (duration in seconds) and uploads both queues.
     */
    public static void endSession(Activity activity) {
        // Without a running session, including a second call, nothing is reported, so each session
        // is counted once.
        if (sessionStart == 0) {
            return;
        }
        // Whole seconds, truncated: 61 999 ms gives "61".
        String duration = String.valueOf((ChannelMetaReader.getCurrentTime() - sessionStart) / 1000);
        // Cleared before reporting, so a repeated endSession returns early.
        sessionStart = 0;
        Yodo1AnalyticsReporter.getInstance().trackLaunch(activity, AnalyticsSession.sessionId, AnalyticsSession.sessionId, duration);
        GameAnalyticsReporter.getInstance().uploadEvents(GameAnalyticsReporter.getInstance());
    }

    public static void release() {
        sessionStart = 0;
        // The next init(Activity) then opens a new id.
        AnalyticsSession.sessionId = null;
    }

    private static void newSessionId() {
        AnalyticsSession.sessionId = UUID.randomUUID().toString();
    }
}
