package io.presage;

import android.content.Context;

/**
 * Tells the ad's page its MRAID state and viewability through the page's gateway.
 */
public final class MraidStateHandler {
    private RequestInfo view;

    public MraidStateHandler(Context context) {
    }

    public MraidStateHandler(RequestInfo view) {
        this.view = view;
    }

    public void attach(RequestInfo view) {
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
