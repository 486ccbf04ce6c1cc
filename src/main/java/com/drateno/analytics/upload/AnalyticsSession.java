package com.drateno.analytics.upload;

/**
 * The current analytics session: Yodo1AnalyticsReporter stamps its id on every event. AdvertStats
 * sets a new id when a session starts.
 */
public class AnalyticsSession {
    /**
     * null until AdvertStats opens a session, and again after release.
     */
    public static String sessionId;
}
