/*
 * Holds one network's entry from a per-platform control list, as filled in by
 * OnlineAdConfig.getAdControls: its lower-cased code, its ratio and its maximum show count. All
 * values stay strings as read from JSON, and ratio or maxShowTimes stays null when the entry lacks
 * it.
 */
package com.drateno.advert.config;

public class AdControl {

    private String advertCode;
    private String ratio;
    private String maxShowTimes;

    public String getAdvertCode() {
        return advertCode;
    }

    public void setAdvertCode(String advertCode) {
        this.advertCode = advertCode;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getMaxShowTimes() {
        return maxShowTimes;
    }

    public void setMaxShowTimes(String maxShowTimes) {
        this.maxShowTimes = maxShowTimes;
    }

    @Override
    public String toString() {
        return "AdControl{" +
                "advertCode='" + advertCode + '\'' +
                ", ratio='" + ratio + '\'' +
                ", maxShowTimes='" + maxShowTimes + '\'' +
                '}';
    }
}
