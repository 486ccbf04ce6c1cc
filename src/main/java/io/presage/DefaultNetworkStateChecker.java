/*
 * Answers from the system's active network only: no active network, or one that is present but not
 * yet connected, both count as no network.
 */
package io.presage;

import android.content.Context;
import android.net.NetworkInfo;

import io.presage.helper.NetworkUtils;

/**
 * True when the active network is connected.
 */
public final class DefaultNetworkStateChecker implements NetworkStateChecker {

    @Override
    public boolean hasNetwork(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }
}
