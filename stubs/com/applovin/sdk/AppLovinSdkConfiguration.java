/* Stand-in for the AppLovin SDK's configuration (the real SDK isn't rebuilt). */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentDialogState {
        UNKNOWN
    }

    /**
     * Always UNKNOWN in this stub, unlike AppLovin's configuration.
     */
    public ConsentDialogState getConsentDialogState() {
        return ConsentDialogState.UNKNOWN;
    }
}
