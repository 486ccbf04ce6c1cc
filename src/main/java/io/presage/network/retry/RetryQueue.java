/*
 * Sends a failed request once more on a single background thread, using the client last registered
 * on the process-wide instance. Retries run one at a time, in the order enqueue received them.
 * Until register is called, enqueue drops every request.
 */
package io.presage.network.retry;

import io.presage.network.HttpClient;

import okhttp3.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends failed requests of the registered client once more, one after the other, in the
 * background.
 */
public final class RetryQueue {
    private static final RetryQueue INSTANCE = new RetryQueue();
    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    private HttpClient client;

    public static RetryQueue getInstance() {
        return INSTANCE;
    }

    public void register(HttpClient client) {
        this.client = client;
    }

    public void enqueue(final Request request, RetryCallback callback) {
        // The client is read once here, so a later register call does not change which client
        // sends a request that is already queued.
        final HttpClient client = this.client;
        if (client == null || request == null) return;
        queue.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response is closed at once because only the send matters here. Any
                    // exception drops the retry without a report.
                    client.send(request).close();
                } catch (Exception ignored) {
                }
            }
        });
    }

    private RetryQueue() {
    }
}
