/*
 * The AdResponse that carries an AdData, fixed at construction and read through getAdData.
 */
package io.presage;

public final class AdSuccessResponse extends AdResponse {
    private final AdData adData;

    public AdSuccessResponse(AdData adData) {
        this.adData = adData;
    }

    public final AdData getAdData() {
        return adData;
    }
}
