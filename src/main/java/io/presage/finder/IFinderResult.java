package io.presage.finder;

import android.os.Parcelable;

/**
 * A device snapshot that crosses processes as a Parcelable and is sent as JSON.
 */
public interface IFinderResult extends Parcelable {
    /**
     * The JSON is what is sent to the server.
     */
    String toJson();
}
