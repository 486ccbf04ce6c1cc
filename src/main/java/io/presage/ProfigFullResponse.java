package io.presage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profig answer as the ad controllers read it: whether ads are enabled for this app.
 */
public final class ProfigFullResponse {
    private final boolean enabled;

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns null when the text is not a JSON object.
     */
    static ProfigFullResponse parse(String json) {
        try {
            // A missing "enabled" counts as false: "{}" gives a disabled profig, "[]" gives null.
            return new ProfigFullResponse(new JSONObject(json).optBoolean("enabled"));
        } catch (JSONException e) {
            return null;
        }
    }

    private ProfigFullResponse(boolean enabled) {
        this.enabled = enabled;
    }
}
