package io.presage;

/**
 * What shows the ad; close ends the ad's display.
 */
public interface AdHost {
    void close();
}
