/* Stand-in for AppLovin MAX's reward (the real SDK isn't rebuilt). */
package com.applovin.mediation;

public class MaxReward {
    private final int amount;
    private final String label;

    private MaxReward(int amount, String label) {
        this.amount = amount;
        this.label = label;
    }

    public static MaxReward create(int amount, String label) {
        return new MaxReward(amount, label);
    }

    public static MaxReward createDefault() {
        return new MaxReward(0, "");
    }

    @Override
    public String toString() {
        return "MaxReward{" + amount + " " + label + "}";
    }
}
