/*
 * Notifications run as javascript: URLs loaded into the view, which can be given late through
 * attach; any notification sent while no view is set is dropped.
 */
package io.presage;

import android.content.Context;

/**
 * Tells the ad's page its MRAID state and viewability through the page's gateway.
 */
public final class MraidStateHandler {
    private AdWebView view;

    /**
     * Takes no view, so attach must come before shown or close can reach the page.
     */
    public MraidStateHandler(Context context) {
    }

    public MraidStateHandler(AdWebView view) {
        this.view = view;
    }

    public void attach(AdWebView view) {
        this.view = view;
    }

    public void notifyShown() {
        evaluate("ogySdkMraidGateway.updateState(\"default\");ogySdkMraidGateway.updateViewability(\"true\");");
    }

    public void close() {
        evaluate("ogySdkMraidGateway.updateState(\"hidden\");");
    }

    private void evaluate(String js) {
        if (view != null) view.loadUrl("javascript:" + js);
    }
}
