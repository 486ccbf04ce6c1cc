/* Stand-in for AppLovin MAX's adapter initialisation parameters (the real SDK isn't rebuilt). */
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public class MaxAdapterInitializationParameters extends MaxAdapterParameters {
    public MaxAdapterInitializationParameters(Bundle serverParameters, boolean hasUserConsent, boolean isTesting) {
        super(serverParameters, hasUserConsent, isTesting);
    }
}
