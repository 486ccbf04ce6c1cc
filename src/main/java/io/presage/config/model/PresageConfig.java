/*
 * Immutable holder for one app's API key, data opt-in flag, ad settings and feature names.
 */
package io.presage.config.model;

import java.util.List;

/**
 * One app's entry of the legacy profig answer.
 */
public final class PresageConfig {
    private final String apiKey;
    private final boolean dataOptin;
    private final Ads ads;
    /**
     * The list is kept as given, not copied, so later changes to it by the caller show through
     * getFeatures.
     */
    private final List<String> features;

    public PresageConfig(String apiKey, boolean dataOptin, Ads ads, List<String> features) {
        this.apiKey = apiKey;
        this.dataOptin = dataOptin;
        this.ads = ads;
        this.features = features;
    }

    public String getApiKey() {
        return apiKey;
    }

    public boolean isDataOptin() {
        return dataOptin;
    }

    public Ads getAds() {
        return ads;
    }

    public List<String> getFeatures() {
        return features;
    }

    public static final class Ads {
        /**
         * No unit is attached to the timeout here.
         */
        private final int timeout;

        public Ads(int timeout) {
            this.timeout = timeout;
        }

        public int getTimeout() {
            return timeout;
        }
    }
}
