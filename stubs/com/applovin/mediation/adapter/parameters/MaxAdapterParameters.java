/* Stand-in for AppLovin MAX's adapter parameters (the real SDK isn't rebuilt): what MAX hands an adapter. */
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public class MaxAdapterParameters {
    private final Bundle serverParameters;
    private final boolean hasUserConsent;
    private final boolean isTesting;

    public MaxAdapterParameters(Bundle serverParameters, boolean hasUserConsent, boolean isTesting) {
        this.serverParameters = serverParameters;
        this.hasUserConsent = hasUserConsent;
        this.isTesting = isTesting;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }

    public boolean hasUserConsent() {
        return hasUserConsent;
    }

    public boolean isTesting() {
        return isTesting;
    }
}
