/* Stand-in for Google Mobile Ads' Tapjoy mediation adapter (the real one isn't rebuilt): named for its extras. */
package com.google.ads.mediation.tapjoy;

import android.os.Bundle;

public class TapjoyAdapter {
    public static class TapjoyExtrasBundleBuilder {
        private final Bundle extras = new Bundle();

        public TapjoyExtrasBundleBuilder setDebug(boolean debug) {
            extras.putBoolean("debug", debug);
            return this;
        }

        public Bundle build() {
            return extras;
        }
    }
}
