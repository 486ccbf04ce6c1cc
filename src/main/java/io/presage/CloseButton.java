/*
 * Builds a hidden, right-aligned close button inside the given container. Tapping it closes the ad
 * host first and then, if the click URL is not empty, asks the remote bridge to request that URL.
 * showAfterDelay queues show() on a Handler bound to the constructing thread's looper. hide() and
 * cancelPendingShow() remove all queued callbacks on that handler, so a delayed show scheduled
 * earlier cannot appear afterwards.
 */
package io.presage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public final class CloseButton {
    private final AdHost adHost;
    private final ViewGroup container;
    private final RemoteApi mraidBridge;
    private final String clickUrl;
    private ImageButton closeButton;
    private final Handler handler;

    @SuppressLint("RtlHardcoded")
    private void setupButton() {
        styleButton();
        // -2 is WRAP_CONTENT for width and height; RIGHT gravity pins the button to the right edge
        // whatever the layout direction, hence the RTL lint suppression.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.RIGHT;
        closeButton.setLayoutParams(params);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                adHost.close();
                openClickUrl();
            }
        });
        // Starts GONE, so the button stays invisible until show() or a delayed show runs.
        closeButton.setVisibility(ViewGroup.GONE);
        container.addView(closeButton, params);
    }

    private void openClickUrl() {
        // clickUrl must not be null; an empty string skips the request, so only the close happens.
        if(!clickUrl.isEmpty()) mraidBridge.requestUrl(clickUrl);
    }

    private void styleButton() {
        ImageButton btn = closeButton;
        // setBackground exists from API 16; older releases clear the background through resource
        // id 0 instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            btn.setBackground(null);
        else
            btn.setBackgroundResource(0);
        btn.setImageResource(R.drawable.btn_presage_mraid_close);

    }

    public final void showAfterDelay(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show();
            }
        }, delayMillis);
    }

    public final void show() {
        closeButton.setVisibility(ViewGroup.VISIBLE);
    }

    public final void hide() {
        // Pending delayed shows are dropped before hiding; otherwise a queued show() could make
        // the button visible again.
        handler.removeCallbacksAndMessages(null);
        closeButton.setVisibility(ViewGroup.GONE);
    }

    public final void cancelPendingShow() {
        handler.removeCallbacksAndMessages(null);
    }

    public CloseButton(AdHost adHost, ViewGroup container, RemoteApi mraidBridge, String clickUrl) {
        this.adHost = adHost;
        this.container = container;
        this.mraidBridge = mraidBridge;
        this.clickUrl = clickUrl;
        this.closeButton = new ImageButton(this.container.getContext());
        // The button must exist before setupButton runs, because styling, layout and the click
        // listener all use it.
        this.handler = new Handler();
        setupButton();
    }
}
