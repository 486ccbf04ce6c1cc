/*
 * Completion listener with one no-argument method, which PendingCallbacks invokes.
 */
package io.presage.support;

public interface Callback {
    void onDone();
}
