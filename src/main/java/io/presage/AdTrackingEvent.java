package io.presage;

/**
 * A tracking event about one ad ("shown", "loaded_error").
 */
public final class AdTrackingEvent extends NameHolder {
    /**
     * The ad the event is about; the event type is the name passed to NameHolder.
     */
    private final Ad ad;

    public AdTrackingEvent(String type, Ad ad) {
        super(type, (byte) 0);
        this.ad = ad;
    }

    public final Ad getAd() {
        return ad;
    }
}
