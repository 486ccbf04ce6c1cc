/*
 * Stand-in for the Moat analytics SDK (its "ogury" build): only the members the library calls.
 */
package com.moat.analytics.mobile.ogury;

public class WebAdTracker {

    public void startTracking() {
    }

    public void stopTracking() {
    }
}
