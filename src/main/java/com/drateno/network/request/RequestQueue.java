/*
 * Each add records the request in waiting and hands a task to a fixed pool. The task takes the
 * request out of waiting before running it, so stop, which clears waiting and shuts the pool down,
 * keeps queued tasks from sending. Tasks start in the order they were added, and with more than
 * one thread they overlap. The response status chooses onSucceed or onFailed, and all four
 * callbacks are posted to the main looper.
 */
package com.drateno.network.request;

import android.os.Handler;
import android.os.Looper;

import com.drateno.config.Logger;
import com.drateno.network.HttpConfig;
import com.drateno.network.NetworkExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs requests in the order they were added on its own worker threads and delivers each one's
 * events to its listener on the main looper.
 */
public class RequestQueue {

    private final HttpConfig config;
    private final ExecutorService workers;
    /**
     * Callbacks run on the main thread, whichever worker finished the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Requests added and not yet started; stop takes them out. */
    private final List<HttpRequest<?>> waiting = new ArrayList<>();

    public RequestQueue(HttpConfig config, int threads) {
        this.config = config;
        this.workers = Executors.newFixedThreadPool(threads, runnable -> {
            Thread thread = new Thread(runnable, "drateno-http");
            // Daemon threads do not keep the process's JVM alive.
            thread.setDaemon(true);
            return thread;
        });
    }

    public <T> void add(final int what, final HttpRequest<T> request, final ResponseListener<T> listener) {
        synchronized (waiting) {
            // The request is recorded before execute, so the task always finds it, even when a
            // worker starts it at once.
            waiting.add(request);
        }
        try {
            workers.execute(() -> run(what, request, listener));
        } catch (RejectedExecutionException e) {
            Logger.warn("RequestQueue stopped, request dropped: " + request.getUrl());
        }
    }

    private <T> void run(final int what, HttpRequest<T> request, final ResponseListener<T> listener) {
        synchronized (waiting) {
            // remove matches by equals, which HttpRequest leaves as identity. Adding the same
            // object twice gives two entries, so both tasks run.
            if (!waiting.remove(request)) {
                return;
            }
        }
        mainHandler.post(() -> listener.onStart(what));
        boolean succeed = false;
        T body = null;
        try {
            NetworkExecutor.Result result = config.getNetworkExecutor().execute(request, config);
            // A non-2xx status still goes on to parsing, so onFailed receives the error body.
            succeed = result.code >= 200 && result.code < 300;
            // If parsing throws after a 2xx status, succeed stays true and the listener gets
            // onSucceed with a null body.
            body = request.parseResponse(result.body, result.charset);
        } catch (Exception e) {
            Logger.warn("request failed: " + request.getUrl() + " " + e);
        }
        final boolean ok = succeed;
        final T value = body;
        final HttpResponse<T> response = () -> value;
        mainHandler.post(() -> {
            if (ok) {
                listener.onSucceed(what, response);
            } else {
                listener.onFailed(what, response);
            }
            // onFinish follows either outcome, in the same posted task.
            listener.onFinish(what);
        });
    }

    /** No request carries a cancel sign, so none is dropped. */
    public void cancel(Object sign) {
    }

    public void stop() {
        synchronized (waiting) {
            waiting.clear();
        }
        // Running requests finish. Tasks still queued in the pool still execute, but they return
        // at once because waiting is empty.
        workers.shutdown();
    }
}
