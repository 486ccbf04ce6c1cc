/* Stand-in for the Tapjoy SDK's connect listener (the real SDK isn't rebuilt). */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
