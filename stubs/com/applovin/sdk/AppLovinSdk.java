/* Stand-in for the AppLovin SDK's entry point (the real SDK isn't rebuilt). */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static void initializeSdk(Context context) {
    }
}
