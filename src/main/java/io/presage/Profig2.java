package io.presage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profig answer as the ad controllers read it: whether ads are enabled for this app.
 */
public final class Profig2 {
    private final boolean enabled;

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns null when the text is not a JSON object.
     */
    static Profig2 parse(String json) {
        try {
            return new Profig2(new JSONObject(json).optBoolean("enabled"));
        } catch (JSONException e) {
            return null;
        }
    }

    private Profig2(boolean enabled) {
        this.enabled = enabled;
    }
}
