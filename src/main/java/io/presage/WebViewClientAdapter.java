package io.presage;

import android.webkit.WebView;

/**
 * The page events of a AdWebView, as MraidController takes them.
 */
public abstract class WebViewClientAdapter {
    /**
     * Both hooks do nothing by default; override only those needed.
     */
    public void onPageStarted(WebView view) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
