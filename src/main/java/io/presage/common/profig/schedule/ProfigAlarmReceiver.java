/*
 * Broadcast receiver that, for any received intent, starts ProfigSyncIntentService to run a profig
 * sync.
 */
package io.presage.common.profig.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ProfigAlarmReceiver extends BroadcastReceiver {
    public final void onReceive(Context context, Intent intent) {
        ProfigSyncIntentService.Companion.startSync(context);
    }
}
