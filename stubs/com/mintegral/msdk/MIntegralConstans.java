/* Stand-in for the Mintegral SDK's settings (the real SDK isn't rebuilt). */
package com.mintegral.msdk;

public class MIntegralConstans {
    public static boolean DEBUG = false;
}
