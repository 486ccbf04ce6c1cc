package io.presage;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one piece of work on a background thread, then hands its result, or what it threw, to the
 * callbacks on the main thread. The callbacks are set right after run returns, on the main thread,
 * so they are in place before the result is handed on.
 */
public final class Task {
    /**
     * Cached pool: idle threads are reused, new ones start when all are busy.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private Function1 onResult;
    private Function0 onDone;
    private Function1 onError;

    public static Task run(final Function0 work) {
        final Task task = new Task();
        // The main looper is reachable from any thread, so run may be called off the main thread
        // too.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Throwable error = null;
                try {
                    result = work.invoke();
                } catch (Throwable e) {
                    error = e;
                }
                final Object finalResult = result;
                final Throwable finalError = error;
                // Posting to the main queue lets the caller's chained setters run first when it is
                // on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.deliver(finalResult, finalError);
                    }
                });
            }
        });
        return task;
    }

    private void deliver(Object result, Throwable error) {
        // On failure neither onResult nor onSuccess runs.
        if (error != null) {
            if (onError != null) onError.invoke(error);
            return;
        }
        // onResult gets the value before the no-argument onSuccess is told.
        if (onResult != null) onResult.invoke(result);
        if (onDone != null) onDone.invoke();
    }

    public Task onResult(Function1 callback) {
        onResult = callback;
        return this;
    }

    public Task onSuccess(Function1 callback) {
        return onResult(callback);
    }

    /**
     * The no-argument variant ignores the value and only signals completion.
     */
    public Task onSuccess(Function0 callback) {
        onDone = callback;
        return this;
    }

    public Task onError(Function1 callback) {
        onError = callback;
        return this;
    }

    public Task onFailure(Function1 callback) {
        return onError(callback);
    }

    private Task() {
    }
}
