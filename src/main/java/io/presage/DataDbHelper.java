/*
 * Opens presage.db at schema version 1 and creates the ip_tracker table, with timestamp and type
 * columns, the first time the database is created. insertIpTracker writes one row for each
 * IpTracker it is given.
 */
package io.presage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.presage.finder.model.IpTracker;

/**
 * The SDK's local database; it keeps the IP tracker records.
 */
public final class DataDbHelper extends SQLiteOpenHelper {

    public DataDbHelper(Context context) {
        // Raising this version makes the framework call onUpgrade, which does nothing here, so the
        // table keeps its columns.
        super(context, "presage.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ip_tracker (timestamp INTEGER, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertIpTracker(IpTracker tracker) {
        ContentValues values = new ContentValues();
        values.put("timestamp", tracker.getTimestamp());
        values.put("type", tracker.getType());
        // The first call opens or creates the database file, and creating it runs onCreate.
        getWritableDatabase().insert("ip_tracker", null, values);
    }
}
