package io.presage;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each ad's MRAID events, on the main thread, to the functions subscribed for its id. An
 * "adClosed" event ends the ad's subscriptions.
 */
public final class MraidEventBus {
    public static final MraidEventBus INSTANCE = new MraidEventBus();
    /**
     * Keyed by ad id; every subscriber of an id gets each event for that id.
     */
    private static final Map<String, List<Function1>> subscribers = new HashMap<>();

    public static void subscribe(String adId, Function1 subscriber) {
        List<Function1> list = subscribers.get(adId);
        // The first subscription for an id creates its list.
        if (list == null) subscribers.put(adId, list = new ArrayList<>());
        list.add(subscriber);
    }

    public static void post(MraidEvent event) {
        List<Function1> list = subscribers.get(event.getAdId());
        // Events for ads with no subscriber are dropped.
        if (list == null) return;
        // Removed before delivery, so subscribers still get "adClosed" but nothing after it.
        if ("adClosed".equals(event.getType())) subscribers.remove(event.getAdId());
        // Iterates a copy so a subscriber that subscribes while handling an event cannot disturb
        // this loop.
        for (Function1 subscriber : new ArrayList<>(list)) subscriber.invoke(event);
    }

    private MraidEventBus() {
    }
}
