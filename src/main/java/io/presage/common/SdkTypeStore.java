/*
 * Reads an integer SDK type from the app-private preferences file "sdktypefile". Companion.create
 * builds instances through the byte-tagged public constructor, which delegates to the private one
 * that opens the file.
 */
package io.presage.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class SdkTypeStore {
    private final SharedPreferences prefs;
    public static final Companion Companion = new Companion((byte) 0);

    public static final class Companion {
        public static SdkTypeStore create(Context context) {
            SdkTypeStore result = new SdkTypeStore(context, (byte) 0);
            return result;
        }

        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    public final int getSdkType() {
        // Returns 0 when the key has never been written.
        return this.prefs.getInt("sdk_type", 0);
    }

    private SdkTypeStore(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sdktypefile", 0);
        this.prefs = sharedPreferences;
    }

    public SdkTypeStore(Context context, byte b) {
        this(context);
    }
}
