/* Stand-in for the Unity Ads SDK's metadata (the real SDK isn't rebuilt): nothing here reads it. */
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
    }

    public void commit() {
    }
}
