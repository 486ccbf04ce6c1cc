/* Stand-in for the Tapjoy SDK's error (the real SDK isn't rebuilt). */
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
