/*
 * Job scheduler entry point (API 21+) that runs the profig sync and reports the job done when it
 * ends. onStartJob stores the job parameters and hands a sync task to Scheduler with success and
 * failure callbacks. It returns true, so the system treats the work as still running. Both
 * callbacks reach finishJob, which calls jobFinished with the stored parameters.
 */
package io.presage.common.profig.schedule;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import io.presage.Scheduler;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@TargetApi(value = 21)
public final class ProfigJobService extends JobService {
    private JobParameters params;

    public final boolean onStopJob(JobParameters jobParameters) {
        // Returning false tells the system not to reschedule the job if it is stopped early.
        return false;
    }

    public final boolean onStartJob(JobParameters jobParameters) {
        // Kept so a callback can later call jobFinished for this same job.
        this.params = jobParameters;
        final class SuccessCallback extends Lambda implements Function0 {
            @Override
            public final Object invoke() {
                finishJob();
                return Unit.INSTANCE;
            }

            private void finishJob() {
                ProfigJobService.finishJob(ProfigJobService.this);
            }

            SuccessCallback() {
                super(0);
            }
        }
        final class FailureCallback extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object o) {
                finishJob();
                return Unit.INSTANCE;
            }

            private void finishJob() {
                ProfigJobService.finishJob(ProfigJobService.this);
            }

            FailureCallback() {
                super(1);
            }
        }
        final class SyncTask extends Lambda implements Function0 {
            @Override
            public final Object invoke() {
                sync();
                return Unit.INSTANCE;
            }

            private void sync() {
                Context applicationContext = ProfigJobService.this.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                // Exceptions thrown inside the sync are caught in runSync, so they do not
                // propagate out of this task.
                ProfigSyncIntentService.Companion.runSync(applicationContext);
            }

            SyncTask() {
                super(0);
            }
        }
        // Runs the sync in the background; the job is marked finished whichever way it ends
        Scheduler.Builder.run(new SyncTask()).onFailure(new FailureCallback()).onSuccess(new SuccessCallback());
        return true;
    }

    private void markJobFinished() {
        // The second argument is false, so the finished job is not rescheduled.
        jobFinished(this.params, false);
    }

    public static final void finishJob(ProfigJobService service) {
        service.markJobFinished();
    }
}
