package io.presage;

import io.presage.network.HttpClient;
import io.presage.network.Settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tracking sink: each event posted goes to the "track" route in the background. Nothing is
 * sent before the SDK has started.
 */
public final class EventBus {
    public static final EventBus INSTANCE = new EventBus();

    /**
     * Events sent before the HTTP client exists, or without a name, are dropped without notice.
     */
    public static void post(Object event) {
        final HttpClient client = Settings.getInstance().getHttpClient();
        if (client == null || !(event instanceof NameHolder)) return;
        final JSONObject json = new JSONObject();
        try {
            json.put("event", ((NameHolder) event).getName());
            // Only ad events carry an ad id; a name-only event sends just "event".
            if (event instanceof AdTrackingEvent) json.put("ad_id", ((AdTrackingEvent) event).getAd().getId());
        } catch (JSONException e) {
            // An event that cannot be put into JSON is dropped rather than sent half built.
            return;
        }
        // The JSON is built on the caller's thread; only the request runs in the background.
        Task.run(new Function0() {
            @Override
            public Object invoke() {
                client.execute("track", 1, json.toString(), null, null);
                return Unit.INSTANCE;
            }
        });
    }

    private EventBus() {
    }
}
