package io.presage;

import android.content.Context;

public final class MraidWebViewFactory {

    /**
     * A web view with JavaScript on, which MRAID needs; null when the system can't make one.
     */
    public static AdWebView create(Context context, Ad ad) {
        try {
            AdWebView view = new AdWebView(context);
            // Without JavaScript the page could not reach the MRAID gateway.
            view.getSettings().setJavaScriptEnabled(true);
            return view;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Loads the ad's markup; its MRAID commands come back through the view's URL handler.
     */
    public static void bind(AdWebView view, Ad ad) {
        // A null base URL loads the markup with no site origin.
        view.loadDataWithBaseURL(null, ad.getContent(), "text/html", "UTF-8", null);
    }

    private MraidWebViewFactory() {
    }
}
