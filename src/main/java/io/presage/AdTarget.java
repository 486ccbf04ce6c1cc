package io.presage;

/**
 * What AdLoader.loadAd fills with the ad it fetched for a placement.
 */
public interface AdTarget {
    String getPlacementId();

    void setPlacementId(String placementId);

    void setAdData(AdData adData);
}
