/*
 * Serializable holder for one ad's identifier, title, description, image and click URLs, plus a
 * Reward object returned as tracking info. The constructor fills every string with empty text and
 * the Reward with two empty strings. Getters therefore never return null unless a setter stores
 * one.
 */
package io.presage;

import java.io.Serializable;

import io.presage.common.ad.model.Reward;

public final class AdData implements Serializable {

    private String adId;
    private String title;
    private String description;
    private String imageUrl;
    private String clickUrl;
    private Reward trackingInfo;

    public final String getAdId() {
        return this.adId;
    }

    public final void setAdId(String str) {
        this.adId = str;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String str) {
        this.description = str;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(String str) {
        this.imageUrl = str;
    }

    public final void setClickUrl(String str) {
        this.clickUrl = str;
    }

    public final Reward getTrackingInfo() {
        return this.trackingInfo;
    }

    public AdData() {
        this.adId = "";
        this.title = "";
        this.description = "";
        this.imageUrl = "";
        this.clickUrl = "";
        this.trackingInfo = new Reward("", "");
    }

}
