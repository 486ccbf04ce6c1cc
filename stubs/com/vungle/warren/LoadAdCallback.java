/* Stand-in for the Vungle SDK's load callback (the real SDK isn't rebuilt). */
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
