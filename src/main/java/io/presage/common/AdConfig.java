/*
 * Immutable holder for one string value, set once at construction.
 */
package io.presage.common;

public final class AdConfig {
    private final String value;

    public final String getValue() {
        return this.value;
    }

    public AdConfig(String value) {
        this.value = value;
    }
}
