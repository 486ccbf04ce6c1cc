/*
 * Prepares an MRAID ad web view and reports its impression. showAd takes a pooled web view for the
 * ad id or creates one, then installs URL rules, JavaScript and default settings and a client
 * adapter. A newly created view is then bound to the ad so its page loads. A pooled view counts as
 * already shown and fires the impression at once. The shown flag limits the impression to one per
 * controller.
 */
package io.presage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class MraidController {
    private final Context appContext;
    private final WebViewPool webViewPool;
    private final Rule[] mraidUrlHandlers;
    private final MraidStateHandler viewController;
    private AdWebView webView;
    private boolean shown;
    private RemoteApi adBridge;
    private EventBus analytics;
    private MraidEventBus mraidEvents;
    private boolean reusedView;

    public static final MraidControllerFactory factory = new MraidControllerFactory((byte)0);

    public final AdWebView showAd(Ad ad) {
        prepareWebView(ad);
        configureWebView();
        bindClientAdapter(webView, ad);
        if(!reusedView) {
            if(webView != null)
                MraidWebViewFactory.bind(webView, ad);
        }
        else {
            // A pooled view already holds its page, so shown is set here to keep onPageFinished
            // from sending a second impression.
            shown = true;
            notifyShown();
            sendShownEvent(ad);
        }
        return webView;
    }

    private void prepareWebView(Ad ad) {
        AdWebView taken = WebViewPool.take(ad.getId());
        // Records whether the pool had a view for this id; showAd uses it to choose between
        // binding and immediate impression.
        reusedView = taken != null;
        AdWebView view = taken;
        if(view == null) {
            view = MraidWebViewFactory.create(appContext, ad);
        }
        // If creation also yields null, the previous webView stays, and the null checks below
        // cover the case of none at all.
        if(view != null)
            webView = view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        // The rules run as one composite filter, in array order; the factory puts the provider's
        // handler before the MRAID bridge handler.
        if(webView != null)
            webView.setMraidUrlHandler(new CompositeFilter(mraidUrlHandlers));
        viewController.attach(webView);
        if(webView != null) {
            WebSettings settings = webView.getSettings();
            if(settings != null)
                settings.setJavaScriptEnabled(true);
        }
        if(webView != null)
            WebViewUtils.applyDefaults(webView);
        if(webView != null)
            WebViewUtils.disableCache(webView);
    }

    private void bindClientAdapter(AdWebView target, final Ad ad) {
        if (target != null) {
            target.setClientAdapter(new WebViewClientAdapter() {

                @Override
                public final void onPageFinished(WebView view, String url) {
                    // Only the first finished page sends the impression; later page loads see
                    // shown already true.
                    if (shown)
                        return;
                    shown = true;
                    sendShownEvent(ad);
                }

                @Override
                public final void onPageStarted(WebView view) {
                    // The state handler is told on every page start, including starts after the
                    // impression.
                    notifyShown();
                }
            });
        }
    }

    private void notifyShown() {
        viewController.notifyShown();
    }

    public final void close() {
        viewController.close();
    }

    private void sendShownEvent(Ad ad) {
        // A non-empty impression URL is requested through the remote bridge; otherwise a "shown"
        // tracking event is posted. The MRAID impression event is posted in both cases, and the
        // interstitial controller turns it into onAdDisplayed.
        if (ad.getImpressionUrl().length() > 0) openUrl(ad);
        else EventBus.post(new AdTrackingEvent("shown", ad));
        MraidEventBus.post(new MraidEvent(ad.getId(), "impression"));
    }

    private void openUrl(Ad ad) {
        adBridge.requestUrl(ad.getImpressionUrl());
    }

    private MraidController(Context context, WebViewPool webViewPool, Rule[] mraidUrlHandlers, MraidStateHandler viewController) {
        this.webViewPool = webViewPool;
        this.mraidUrlHandlers = mraidUrlHandlers;
        this.viewController = viewController;

        // The application context is kept for creating web views; the context passed in is used to
        // look up the remote API.
        Context appContext = context.getApplicationContext();
        this.appContext = appContext;
        this.adBridge = RemoteApiHolder.getApi(context);
        this.analytics = EventBus.INSTANCE;
        this.mraidEvents = MraidEventBus.INSTANCE;
    }

    /**
     * The byte argument is ignored; it only separates this public constructor from the private
     * one.
     */
    public MraidController(Context context, WebViewPool webViewPool, Rule[] mraidUrlHandlers, MraidStateHandler viewController, byte marker) {
        this(context, webViewPool, mraidUrlHandlers, viewController);
    }

    public static final class MraidControllerFactory {
        public static MraidController create(Activity activity, MraidHandlerProvider handlerProvider) {

            Context applicationContext = activity.getApplicationContext();
            MraidStateHandler viewController = new MraidStateHandler(applicationContext);
            // The provider's handler comes first, then the MRAID bridge handler, which shares the
            // controller's state handler.
            Rule[] rules = new Rule[]{handlerProvider.getHandler(), new MraidBridgeHandler(activity, viewController)};
            return new MraidController(activity, WebViewPool.INSTANCE, rules, viewController, (byte) 0);
        }

        private MraidControllerFactory() {
        }

        public MraidControllerFactory(byte marker) {
            this();
        }
    }
}
