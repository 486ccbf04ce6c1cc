package io.presage.network;

/**
 * This interface will provide an onSuccess and onError methods.
 */
public interface ResponseCallback {

    /**
     * Success callback method.
     *
     * @param data The response string.
     */
    void onSuccess(String data);

    /**
     * Failure callback method.
     *
     * @param code          The error http code.
     * @param failureReason The failure reason.
     */
    void onError(int code, String failureReason);
}
