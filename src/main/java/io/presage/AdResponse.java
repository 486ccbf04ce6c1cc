package io.presage;

/**
 * The answer to an ad fetch; only AdSuccessResponse carries an ad.
 */
public class AdResponse {
}
