/* Stand-in for the Tapjoy SDK's log switch (the real SDK isn't rebuilt). */
package com.tapjoy;

public class TapjoyLog {
    /**
     * Ignored here, unlike Tapjoy, which turns its debug logging on.
     */
    public static void setDebugEnabled(boolean enable) {
    }
}
