/*
 * Holds a MoatAnalytics instance: start records the started flag and starts Moat on the
 * application, while createFactory returns a new MoatFactory used to build web view trackers.
 */
package io.presage;

import android.app.Application;

import com.moat.analytics.mobile.ogury.MoatAnalytics;
import com.moat.analytics.mobile.ogury.MoatFactory;

public final class MoatAnalyticsWrapper {
    private final MoatAnalytics moatAnalytics;
    private boolean started;

    public final void start(Application app) {
        started = true;
        moatAnalytics.start(app);
    }

    public static MoatFactory createFactory() {
        MoatFactory factory = MoatFactory.create();
        return factory;
    }

    public MoatAnalyticsWrapper(MoatAnalytics moatAnalytics) {
        this.moatAnalytics = moatAnalytics;
    }
}
