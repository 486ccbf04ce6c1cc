/*
 * Passes query, update and delete calls for the io.presage.PSD URIs listed in SettingsKey to the
 * ContentResolver of the context it was built with. Each method returns what the resolver returns:
 * a Cursor, which the caller must close, or a row count.
 */
package io.presage.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Client of the cross-app "io.presage.PSD" settings provider; each settings key is one of its
 * content URIs.
 */
public final class AppIdentity {
    private final ContentResolver resolver;

    public AppIdentity(Context context) {
        // Only the resolver is kept, not the context.
        this.resolver = context.getContentResolver();
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        return resolver.update(uri, values, where, whereArgs);
    }

    public int delete(Uri uri, String where, String[] whereArgs) {
        return resolver.delete(uri, where, whereArgs);
    }

    /**
     * Each key is a path under the same authority. A caller picks a setting by passing its URI to
     * query, update or delete.
     */
    public static final class SettingsKey {
        public static final Uri APIKEY = Uri.parse("content://io.presage.PSD/apikey");
        public static final Uri AAID = Uri.parse("content://io.presage.PSD/aaid");
        public static final Uri SDK_BUILD = Uri.parse("content://io.presage.PSD/sdk_build");
        public static final Uri PROFIG = Uri.parse("content://io.presage.PSD/profig");
        public static final Uri PROFIG_JSON = Uri.parse("content://io.presage.PSD/profig_json");

        private SettingsKey() {
        }
    }
}
