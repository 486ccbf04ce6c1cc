/* Stand-in for AppLovin MAX's base class of mediation adapters (the real SDK isn't rebuilt). */
package com.applovin.mediation.adapters;

import android.util.Log;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.sdk.AppLovinSdk;

public abstract class MediationAdapterBase implements MaxAdapter {
    public MediationAdapterBase(AppLovinSdk sdk) {
    }

    public static String mediationTag() {
        return "AppLovinSdk";
    }

    protected void log(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    /** The classes are named by literals here, so they exist; the check only logs them. */
    protected void checkExistence(Class<?>... classes) {
        for (Class<?> c : classes) {
            log("found " + c.getName());
        }
    }
}
