/*
 * WebView that renders given HTML with JavaScript enabled, under a fixed base URL whose mraid.js
 * request MraidWebViewClient answers with the script kept in mraidJs. It forwards visibility
 * changes to that client. It also exposes two actions the page can trigger: closeEula ends the
 * hosting activity and, two seconds later, broadcasts an update intent to this app's package,
 * while openUrl starts a browsable VIEW intent.
 */
package io.presage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

public class MraidWebView extends WebView {

    private final MraidWebViewClient client;

    public final String mraidJs;

    private final Context context;

    public MraidWebView(final Context context, final String content, final String mraidSource) {
        super(context);

        this.context = context;
        this.mraidJs = mraidSource;
        this.client = new MraidWebViewClient(this);

        this.setWebViewClient(client);
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.getSettings().setAllowFileAccessFromFileURLs(false);

        final String preparedContent = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + content;
        // Loading under this base URL puts the page on the host whose mraid.js URL the client
        // serves from memory.
        this.loadDataWithBaseURL("http://eula.example/", preparedContent, null, "UTF-8", null);
    }

    /**
     * Casts context to Activity, so the view must be built with an Activity context, as
     * EulaActivity does. The delayed broadcast still runs after the activity has finished.
     */
    public void closeEula() {
        ((Activity) context).finish();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // setPackage limits delivery to receivers inside this app.
                context.sendBroadcast(new Intent("io.presage.receiver.action.UPDATE_PROFIG").setPackage(context.getPackageName()));
            }
        }, 2000L);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        client.updateVisibility(visibility);
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
    }

    public void openUrl(String url) {
        Intent i = new Intent("android.intent.action.VIEW");
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

}
