package io.presage;

/**
 * Checked exception thrown by AdLoader when a placement's fetch still gives no success response
 * after its single retry.
 */
public final class AdNotFoundException extends Exception {
}
