/*
 * The ad list arrives as a serialized extra set by Companion.start, and current indexes it,
 * starting at -1 so the first showNext lands on 0. Each showNext clears the frame and builds a
 * fresh MraidController for the ad. The activity itself is passed in both as AdHost and as
 * MraidHandlerProvider, so the page's close comes back here. close tears down the current ad and
 * advances; an index past the end means the activity is finishing.
 */
package io.presage.interstitial.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import io.presage.Ad;
import io.presage.AdHost;
import io.presage.CloseButtonFactory;
import io.presage.MraidBridgeHandler;
import io.presage.MraidController;
import io.presage.MraidEvent;
import io.presage.MraidEventBus;
import io.presage.MraidHandlerProvider;
import io.presage.RemoteApiHolder;
import io.presage.AdWebView;
import io.presage.RewardedMraidEvent;
import io.presage.Rule;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the ads one after the other, full screen, each with the SDK's close button. Closing an ad
 * (the button, the page's MRAID "close", or Back) posts its reward, when it has one, and then
 * "adClosed"; after the last ad the activity finishes.
 */
public final class InterstitialActivity extends Activity implements AdHost, MraidHandlerProvider {
    public static final Companion Companion = new Companion();
    private FrameLayout frame;
    private List<Ad> ads;
    private int current = -1;
    private MraidController controller;
    private AdWebView adView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frame = new FrameLayout(this);
        setContentView(frame);
        ads = (List<Ad>) getIntent().getSerializableExtra("ads");
        showNext();
    }

    private void showNext() {
        current++;
        // A missing extra or an index past the end finishes; with an empty list this happens in
        // onCreate, before any ad shows.
        if (ads == null || current >= ads.size()) {
            finish();
            return;
        }
        Ad ad = ads.get(current);
        frame.removeAllViews();
        controller = MraidController.factory.create(this, this);
        adView = controller.showAd(ad);
        // -1 for both sizes fills the frame.
        if (adView != null) frame.addView(adView, new FrameLayout.LayoutParams(-1, -1));
        // The SDK button is shown when no view could be made, which leaves a way to close, or when
        // the view asks for it.
        if (adView == null || adView.isShowSdkCloseButton()) {
            CloseButtonFactory.create(this, frame, RemoteApiHolder.getApi(this), ad.getClickUrl()).show();
        }
    }

    @Override
    public void close() {
        // Ignores a close that arrives after the last ad, such as Back pressed while finishing.
        if (ads == null || current >= ads.size()) return;
        Ad ad = ads.get(current);
        controller.close();
        // The reward is posted before adClosed, because adClosed removes the ad's subscribers and
        // a later reward would reach no one.
        if (ad.getReward() != null) MraidEventBus.post(new RewardedMraidEvent(ad.getId(), ad.getReward()));
        MraidEventBus.post(new MraidEvent(ad.getId(), "adClosed"));
        if (adView != null) adView.close();
        showNext();
    }

    @Override
    public void onBackPressed() {
        // Back closes only the current ad; the activity finishes only after the last one.
        close();
    }

    /**
     * Takes the page's MRAID "close", ahead of the SDK's bridge.
     */
    @Override
    public Rule getHandler() {
        return new Rule() {
            @Override
            public boolean handle(WebView view, String url) {
                JSONObject command = MraidBridgeHandler.command(url);
                // Returning false hands every other command, and non-MRAID URLs, on to the SDK's
                // bridge.
                if (command == null || !"close".equals(command.optString("method"))) return false;
                close();
                return true;
            }
        };
    }

    public static final class Companion {
        public final void start(Activity activity, List<Ad> ads) {
            // Copied into an ArrayList, which is Serializable, as the extra requires; a plain List
            // is not guaranteed to be.
            activity.startActivity(new Intent(activity, InterstitialActivity.class).putExtra("ads", new ArrayList<>(ads)));
        }

        private Companion() {
        }
    }
}
