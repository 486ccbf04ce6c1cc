/*
 * Decides, for a given context, whether the device has network.
 */
package io.presage;

import android.content.Context;

public interface NetworkStateChecker {
    boolean hasNetwork(Context context);
}
