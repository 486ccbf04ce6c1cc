/*
 * WebViewClient that bridges an MraidWebView page to native actions. A request for the exact
 * mraid.js URL gets the view's script. Any navigation or resource request whose URL contains the
 * ogymraid address is read as a JSON command in its q parameter: open passes args to openUrl,
 * close ends the EULA, and other methods are ignored. After each page load the client injects
 * window.MRAID_ENV with the advertising id, sets the MRAID state to default and pushes the current
 * viewability. It pushes viewability again whenever the view's visibility flips.
 */
package io.presage;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.presage.network.Settings;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidWebViewClient extends WebViewClient {

    private MraidWebView view;
    private final String scriptName;
    /**
     * Whether the view was last seen as VISIBLE. It starts false and is re-sent to the page after
     * every page load.
     */
    private boolean viewable;

    public MraidWebViewClient(MraidWebView mraidWebView) {
        this.scriptName = "mraid.js";
        this.view = mraidWebView;
    }

    public void onClose() {
        view.closeEula();
    }

    public void onOpen(String url) {
        view.openUrl(url);
    }

    public String wrapJavascript(String js) {
        return "javascript:" + js;
    }

    /**
     * Page navigations to the ogymraid URL carry a JSON command in the "q" query parameter; they
     * are always consumed, even when the JSON cannot be parsed.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String src) {
        Uri uri = Uri.parse(src);
        String srcUrl = uri.toString();

        boolean intercepted = false;

        // Matches by substring, so a URL containing this address anywhere is treated as a command.
        if (srcUrl.contains("http://ogymraid")) {
            try {
                // Malformed JSON or a missing method key throws JSONException, which is printed
                // and ignored, and the navigation is still consumed.
                JSONObject args = new JSONObject(uri.getQueryParameter("q"));

                // For q = {"method":"open","args":U} the string U is handed to openUrl, while
                // {"method":"close"} runs closeEula.
                switch (args.getString("method")) {
                    case "open":
                        onOpen(args.getString("args"));
                        break;
                    case "close":
                        onClose();
                        break;
                    case "useCustomClose":
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return true;
        }

        return intercepted;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = null;
        // getQueryParameter decodes the "q" query parameter once.
        Uri uri = Uri.parse(url);

        // Exact match on the whole URL, so the same path with a query string falls through to
        // default handling.
        if ("http://eula.example/mraid.js".equals(url)) {
            response = createMraidResponse();
        } else if (uri.toString().contains("http://ogymraid")) {
            try {
                JSONObject args = new JSONObject(uri.getQueryParameter("q"));

                switch (args.getString("method")) {
                    case "open":
                        onOpen(args.getString("args"));
                        break;
                    case "close":
                        onClose();
                        break;
                    case "useCustomClose":
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A command request is answered locally with a "{}" JavaScript body instead of going
            // to the network.
            InputStream is = new ByteArrayInputStream("{}".getBytes());
            response = new WebResourceResponse("text/javascript", "UTF-8", is);
        } else {
            response = super.shouldInterceptRequest(view, url);
        }

        return response;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs on every finished page load, so the environment, default state and viewability are
        // sent again each time.
        injectMraidEnv(this.view);
        setStateDefault();
        updateViewability(this.viewable);
    }

    void updateViewability(boolean viewable) {
        // Viewability is sent as a quoted string, "true" or "false", not as a JavaScript boolean.
        evaluateJs("ogySdkMraidGateway.updateViewability(\"" + viewable + "\");");
    }

    private void injectMraidEnv(WebView webView) {
        String js = "window.MRAID_ENV =  { version: '3.0', sdk: 'Presage', sdkVersion: '3.0.15', ifa: '"
                + Settings.getInstance().getAdvertisingId() + "' }";
        evaluateJs(js);
    }

    private void setStateDefault() {
        evaluateJs("ogySdkMraidGateway.updateState(\"default\")");
    }


    private void evaluateJs(String jsCommand) {
        if (view == null) {
            return;
        }

        // Runs the script by loading a javascript: URL, which executes in the page currently
        // shown.
        view.loadUrl("javascript:" + jsCommand);
    }

    private WebResourceResponse createMraidResponse() {
        String mraidJs = view.mraidJs;
        InputStream is = new ByteArrayInputStream(wrapJavascript(mraidJs).getBytes());
        return new WebResourceResponse("text/javascript", "UTF-8", is);
    }

    public void updateVisibility(int visibility) {
        // Only VISIBLE counts as viewable, so INVISIBLE and GONE both map to false, and a repeat
        // of the same value sends nothing.
        boolean value = visibility == View.VISIBLE;
        if (value != this.viewable) {
            this.viewable = value;
            this.updateViewability(this.viewable);
        }
    }

}
