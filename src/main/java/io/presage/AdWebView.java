package io.presage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view an ad shows in. The page's navigations go to the MRAID URL handler first and its
 * page events to the client adapter.
 */
public class AdWebView extends WebView {
    private CompositeFilter mraidUrlHandler;
    private WebViewClientAdapter clientAdapter;
    /**
     * True until the ad shows it draws its own close button; by default the SDK's button is shown.
     */
    private boolean showSdkCloseButton = true;

    public AdWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without a handler, or when no rule takes the URL, false lets the web view load
                // it itself.
                return mraidUrlHandler != null && mraidUrlHandler.handle(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The adapter is read on each event, so it can be set after construction.
                if (clientAdapter != null) clientAdapter.onPageStarted(view);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (clientAdapter != null) clientAdapter.onPageFinished(view, url);
            }
        });
    }

    public void setMraidUrlHandler(CompositeFilter handler) {
        this.mraidUrlHandler = handler;
    }

    public void setClientAdapter(WebViewClientAdapter adapter) {
        this.clientAdapter = adapter;
    }

    public void setShowSdkCloseButton(boolean show) {
        this.showSdkCloseButton = show;
    }

    /**
     * False when the ad draws its own close button.
     */
    public boolean isShowSdkCloseButton() {
        return showSdkCloseButton;
    }

    /**
     * Ends the ad's display: the view leaves its parent and is destroyed.
     */
    public void close() {
        // A view without a ViewGroup parent is only destroyed; after close the view must not be
        // used again.
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        destroy();
    }
}
