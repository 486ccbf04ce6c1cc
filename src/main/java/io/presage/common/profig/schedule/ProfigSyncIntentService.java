/*
 * Runs a ProfigSync pass for the application context. Callers can run it directly through
 * Companion.runSync or queue it through this IntentService. onHandleIntent calls the same method
 * on the service's worker thread.
 */
package io.presage.common.profig.schedule;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import io.presage.ProfigSync;
import kotlin.jvm.internal.Intrinsics;

public final class ProfigSyncIntentService extends IntentService {
    public static final Companion Companion = new Companion((byte) 0);

    public static final class Companion {
        public static void startSync(Context context) {
            // Explicit intent for this service; the sync itself then runs in onHandleIntent.
            context.startService(new Intent(context, ProfigSyncIntentService.class));
        }

        public static void runSync(Context context) {
            // Exceptions from getting the instance or syncing are caught and ignored, so callers
            // get no sign that a sync failed.
            try {
                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                ProfigSync.sync(ProfigSync.INSTANCE.getInstance(applicationContext));
            } catch (Exception e) {
            }
        }

        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    protected final void onHandleIntent(Intent intent) {
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        Companion.runSync(applicationContext);
    }

    public ProfigSyncIntentService() {
        // The string names the IntentService worker thread.
        super("ProfigService");
    }
}
