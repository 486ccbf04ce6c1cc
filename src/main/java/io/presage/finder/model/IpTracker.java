package io.presage.finder.model;

/**
 * When the connection was seen and of which type ("No_Connection" when there was none).
 */
public final class IpTracker {
    private final Long timestamp;
    private final String type;

    /**
     * Null timestamp means the time was not recorded.
     */
    public IpTracker(Long timestamp, String type) {
        this.timestamp = timestamp;
        this.type = type;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }
}
