/* Stand-in for AppLovin MAX's adapter error (the real SDK isn't rebuilt). */
package com.applovin.mediation.adapter;

public class MaxAdapterError {
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(204, "No Fill");
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError(-5200, "Internal Error");
    public static final MaxAdapterError AD_NOT_READY = new MaxAdapterError(-5205, "Ad Not Ready");

    private final int errorCode;
    private final String message;

    public MaxAdapterError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public MaxAdapterError(int errorCode, int thirdPartyErrorCode) {
        this(errorCode, "third party error " + thirdPartyErrorCode);
    }

    @Override
    public String toString() {
        return "MaxAdapterError{" + errorCode + " " + message + "}";
    }
}
