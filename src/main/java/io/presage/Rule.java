package io.presage;

import android.webkit.WebView;

/**
 * Handles a URL the ad's page navigates to; true when it took the URL.
 */
public interface Rule {
    /**
     * Rules run before the page would load the URL.
     */
    boolean handle(WebView view, String url);
}
