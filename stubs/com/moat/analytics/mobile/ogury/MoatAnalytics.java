/*
 * Stand-in for the Moat analytics SDK (its "ogury" build): only the members the library calls.
 */
package com.moat.analytics.mobile.ogury;

import android.app.Application;

public class MoatAnalytics {
    private static final MoatAnalytics INSTANCE = new MoatAnalytics();

    public static MoatAnalytics getInstance() {
        return INSTANCE;
    }

    public void start(Application application) {
    }
}
