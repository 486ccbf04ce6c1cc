/* Stand-in for AppLovin MAX's adapter load and show parameters (the real SDK isn't rebuilt). */
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public class MaxAdapterResponseParameters extends MaxAdapterParameters {
    private final String thirdPartyAdPlacementId;

    public MaxAdapterResponseParameters(Bundle serverParameters, boolean hasUserConsent, boolean isTesting,
                                        String thirdPartyAdPlacementId) {
        super(serverParameters, hasUserConsent, isTesting);
        this.thirdPartyAdPlacementId = thirdPartyAdPlacementId;
    }

    public String getThirdPartyAdPlacementId() {
        return thirdPartyAdPlacementId;
    }
}
