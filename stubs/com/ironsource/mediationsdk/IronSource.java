/* Stand-in for the IronSource SDK's entry point (the real SDK isn't rebuilt). */
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
