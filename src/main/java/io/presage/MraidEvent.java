package io.presage;

/**
 * An event of one ad's display: "impression", "adClosed", "reward".
 */
public class MraidEvent {
    private final String adId;
    private final String type;

    public MraidEvent(String adId, String type) {
        this.adId = adId;
        this.type = type;
    }

    public final String getAdId() {
        return adId;
    }

    public final String getType() {
        return type;
    }
}
