package io.presage.common;

/**
 * Both methods are called synchronously, on the thread that calls SdkStatus.dispatch.
 */
public interface StartCallback {
    /**
     * Called once the SDK is ready, at once or after queueing.
     */
    void onStarted();

    /**
     * Called when start has not been requested.
     */
    void onIdle();
}
