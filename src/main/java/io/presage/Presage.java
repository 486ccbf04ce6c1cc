package io.presage;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.presage.common.SdkStatus;
import io.presage.common.profig.schedule.ProfigJobService;
import io.presage.identity.AppIdentity;
import io.presage.network.Settings;

import java.util.concurrent.TimeUnit;

/**
 * The SDK's entry point: getInstance() gives the one instance, start(apiKey, context) starts the
 * SDK and setConsent(consent) keeps the user's consent, which the profig requests carry.
 */
public final class Presage {
    private static final Presage INSTANCE = new Presage();
    /**
     * One fixed id, so a later start replaces the scheduled job instead of adding another.
     */
    private static final int PROFIG_JOB_ID = 30016;
    /**
     * Boxed so "never set" (null) stays apart from false.
     */
    private Boolean consent;

    public static Presage getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the API key and builds the HTTP client. SdkStatus queues callbacks (state 2) until
     * the client is ready, then runs them and every later one at once (state 1). Then schedules
     * the profig sync job.
     */
    public final void start(String apiKey, Context context) {
        // The application context is used so no activity is held by the SDK.
        Context appContext = context.getApplicationContext();
        AppIdentity.setAppId(appContext, apiKey);
        // A second start keeps a started SDK started instead of queueing callbacks again.
        if (!SdkStatus.isStarted()) SdkStatus.setState(2);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Settings.getInstance().initialize(appContext, Settings.ProcessType.APP_PROCESS, new Settings.OnReadyListener() {
            @Override
            public void onReady() {
                // The state switch runs on the main thread, so queued callbacks fire there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SdkStatus.setState(1);
                    }
                });
            }
        });
        // Already set up by an earlier start: initialize returned without calling back.
        if (Settings.getInstance().isInitialized()) SdkStatus.setState(1);
        JobScheduler scheduler = (JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Periodic every 12 hours (43,200,000 ms), only when some network is up.
        scheduler.schedule(new JobInfo.Builder(PROFIG_JOB_ID, new ComponentName(appContext, ProfigJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(TimeUnit.HOURS.toMillis(12))
                .build());
    }

    public final void setConsent(boolean consent) {
        this.consent = consent;
    }

    /**
     * Null until setConsent is called.
     */
    public final Boolean getConsent() {
        return consent;
    }

    private Presage() {
    }
}
