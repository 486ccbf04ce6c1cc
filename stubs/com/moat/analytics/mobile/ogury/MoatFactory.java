/*
 * Stand-in for the Moat analytics SDK (its "ogury" build): only the members the library calls.
 */
package com.moat.analytics.mobile.ogury;

import android.webkit.WebView;

public class MoatFactory {

    public static MoatFactory create() {
        return new MoatFactory();
    }

    public WebAdTracker createWebAdTracker(WebView webView) {
        return new WebAdTracker();
    }
}
