package io.presage;

/**
 * A tracking event about one ad ("shown", "loaded_error").
 */
public final class ConfigHolder extends NameHolder {
    private final Ad ad;

    public ConfigHolder(String type, Ad ad) {
        super(type, (byte) 0);
        this.ad = ad;
    }

    public final Ad getAd() {
        return ad;
    }
}
