/* Stand-in for the Vungle SDK's init callback (the real SDK isn't rebuilt). */
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
