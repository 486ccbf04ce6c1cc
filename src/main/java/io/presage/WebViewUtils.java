/*
 * Static setup helpers for ad web views. disableCache makes every load go to the network instead
 * of the cache.
 */
package io.presage;

import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class WebViewUtils {

    /**
     * DOM storage on, videos may start without a tap, no scroll bars, transparent background.
     */
    public static void applyDefaults(WebView view) {
        WebSettings settings = view.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        view.setVerticalScrollBarEnabled(false);
        view.setHorizontalScrollBarEnabled(false);
        // Transparent, so the page's own background, or what lies beneath the view, is what shows.
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    public static void disableCache(WebView view) {
        view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private WebViewUtils() {
    }
}
