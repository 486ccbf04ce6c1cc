/*
 * Close-button controller backed by an AdWebView: close closes the web view, and visibility
 * toggles the web view's own SDK close button. A new MraidStateHandler for the same view is passed
 * to the base class.
 */
package io.presage;

public final class WebViewCloseButtonController extends CloseButtonController {
    private final AdWebView webView;

    @Override
    public final void close() {
        webView.close();
    }

    @Override
    public final void setCloseButtonVisible(boolean visible) {
        webView.setShowSdkCloseButton(visible);
    }

    public WebViewCloseButtonController(AdWebView webView) {
        super(new MraidStateHandler(webView));
        this.webView = webView;
    }
}
