/*
 * Immutable settings built once through Builder and handed to HttpRequestFactory.initialize. Each
 * RequestQueue calls the executor held here, and NetworkExecutor reads the two timeouts for every
 * request. Any value not set on the builder stays 0 or null.
 */
package com.drateno.network;

import android.content.Context;

/**
 * Timeouts (ms) and the executor every request queue of the factory uses.
 */
public class HttpConfig {

    /**
     * Passed straight to HttpURLConnection, where 0 means waiting without limit.
     */
    private final int connectionTimeout;
    private final int readTimeout;
    /**
     * RequestQueue.run calls execute on it; when it is null the call throws, and run catches that
     * and reports onFailed.
     */
    private final NetworkExecutor networkExecutor;

    private HttpConfig(Builder builder) {
        connectionTimeout = builder.connectionTimeout;
        readTimeout = builder.readTimeout;
        networkExecutor = builder.networkExecutor;
    }

    /**
     * The builder starts with zero timeouts and no executor.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public NetworkExecutor getNetworkExecutor() {
        return networkExecutor;
    }

    public static class Builder {
        private int connectionTimeout;
        private int readTimeout;
        private NetworkExecutor networkExecutor;

        public Builder connectionTimeout(int millis) {
            connectionTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Builder networkExecutor(NetworkExecutor executor) {
            networkExecutor = executor;
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(this);
        }
    }
}
