package io.presage.common;

/**
 * Both methods are called synchronously, on the thread that calls NetworkStatus.dispatch.
 */
public interface NetworkCallback {
    void onStarted();

    void onIdle();
}
