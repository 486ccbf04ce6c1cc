package io.presage;

/**
 * A tracking event known by its name alone ("LOAD", "SHOW").
 */
public final class TrackingEvent extends NameHolder {
    public TrackingEvent(String name) {
        // A name-only event, so EventBus sends it without an ad id.
        super(name, (byte) 0);
    }
}
