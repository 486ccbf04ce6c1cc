package io.presage.common.ad.model;

import java.io.Serializable;

/**
 * Two strings an ad carries for tracking.
 */
public final class Reward implements Serializable {
    private final String first;
    private final String second;

    /**
     * Either value may be null; nothing checks them.
     */
    public Reward(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
