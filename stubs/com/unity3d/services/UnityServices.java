/* Stand-in for Unity's services core (the real SDK isn't rebuilt): initialised by UnityMonetization. */
package com.unity3d.services;

import com.unity3d.services.monetization.UnityMonetization;

public class UnityServices {
    public enum UnityServicesError {
        INVALID_ARGUMENT
    }

    public static boolean isInitialized() {
        return UnityMonetization.isInitialized();
    }
}
