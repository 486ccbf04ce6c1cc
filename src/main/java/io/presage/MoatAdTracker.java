/*
 * Connects Moat analytics to one ad web view. start launches the Moat SDK on the application
 * through MoatAnalyticsWrapper, and attachWebView creates a WebAdTracker for a web view.
 * startTracking and stopTracking forward to that tracker and do nothing until attachWebView has
 * run.
 */
package io.presage;

import android.app.Application;
import android.webkit.WebView;

import com.moat.analytics.mobile.ogury.MoatAnalytics;
import com.moat.analytics.mobile.ogury.WebAdTracker;

public final class MoatAdTracker {
    private final MoatAnalyticsWrapper analyticsWrapper;
    private WebAdTracker webAdTracker;

    public final void start(Application app) {
        analyticsWrapper.start(app);
    }

    public final void attachWebView(WebView webView) {
        // Each call replaces the stored tracker, so later start and stop calls act on the most
        // recently attached web view.
        webAdTracker = MoatAnalyticsWrapper.createFactory()
                .createWebAdTracker(webView);
    }

    public final void startTracking() {
        WebAdTracker tracker = webAdTracker;
        if(tracker != null)
            tracker.startTracking();
    }

    public final void stopTracking() {
        WebAdTracker tracker = webAdTracker;
        if(tracker != null)
            tracker.stopTracking();
    }

    private MoatAdTracker(MoatAnalyticsWrapper analyticsWrapper) {
        this.analyticsWrapper = analyticsWrapper;
    }

    public MoatAdTracker() {
        this(new MoatAnalyticsWrapper(MoatAnalytics.getInstance()));
    }
}
