package com.alretra.alretra.exoplayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind the media caches; SimpleCache creates and versions its own tables in it.
 */
class CacheDatabaseOpenHelper extends SQLiteOpenHelper {

    CacheDatabaseOpenHelper(Context context) {
        // A new file name would open an empty database beside the old one.
        super(context, "exo_cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
