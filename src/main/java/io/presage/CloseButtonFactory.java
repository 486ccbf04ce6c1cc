/*
 * Static factory that builds a CloseButton for a FrameLayout container; create needs no instance,
 * and the singleton holds no state.
 */
package io.presage;

import android.widget.FrameLayout;

public final class CloseButtonFactory {
    public static final CloseButtonFactory instance = new CloseButtonFactory();

    public static CloseButton create(AdHost adHost, FrameLayout container, RemoteApi mraidBridge, String clickUrl) {
        return new CloseButton(adHost, container, mraidBridge, clickUrl);
    }

    private CloseButtonFactory() {
    }
}
