/*
 * A callback with two outcomes, onLoaded and onError, neither taking arguments.
 */
package io.presage;

public interface AdLoadCallback {
    void onLoaded();

    void onError();
}
