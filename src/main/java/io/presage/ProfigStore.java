package io.presage;

import android.content.Context;

/**
 * Keeps the last profig answer in the "presage" preferences.
 */
public final class ProfigStore {
    public static final ProfigStore INSTANCE = new ProfigStore();

    /**
     * Null until a sync has stored an answer.
     */
    public static ProfigFullResponse get(Context context) {
        // Parsed afresh on every call; nothing is cached in memory.
        String json = context.getSharedPreferences("presage", 0).getString("profig", null);
        return json == null ? null : ProfigFullResponse.parse(json);
    }

    /**
     * Blocks until the profig request has been answered.
     */
    public static void sync(Context context) {
        // Builds a fresh sync on the application context each time.
        ProfigSync.sync(ProfigSync.INSTANCE.getInstance(context));
    }

    /**
     * An answer that can't be read leaves the stored one as it was.
     */
    static void store(Context context, String json) {
        // Checked first so a broken answer never replaces a readable one.
        if (ProfigFullResponse.parse(json) != null) {
            // Written synchronously, so the answer is on disk when sync returns.
            context.getSharedPreferences("presage", 0).edit().putString("profig", json).commit();
        }
    }

    private ProfigStore() {
    }
}
