package io.presage.network.retry;

/**
 * Handed with a failed request to RetryQueue.
 */
public interface RetryCallback {
}
