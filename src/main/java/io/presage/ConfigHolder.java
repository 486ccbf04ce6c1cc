package io.presage;

/**
 * A tracking event about one ad ("shown", "loaded_error").
 */
public final class ConfigHolder extends NameHolder {
    private final Ad2 ad;

    public ConfigHolder(String type, Ad2 ad) {
        super(type, (byte) 0);
        this.ad = ad;
    }

    public final Ad2 getAd() {
        return ad;
    }
}
