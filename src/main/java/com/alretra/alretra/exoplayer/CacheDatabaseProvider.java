/*
 * A DatabaseProvider that builds its CacheDatabaseOpenHelper on the first request for a database.
 * After that, each request goes to that one helper. ExoCache shares one instance of it among all
 * of its caches.
 */
package com.alretra.alretra.exoplayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.exoplayer2.database.DatabaseProvider;

/**
 * Lazily opens the cache database.
 */
public class CacheDatabaseProvider implements DatabaseProvider {
    private Context context;
    private CacheDatabaseOpenHelper openHelper;

    public CacheDatabaseProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads asking at the same time get one helper, not two.
     */
    private synchronized CacheDatabaseOpenHelper getOpenHelper() {
        if (openHelper == null) {
            openHelper = new CacheDatabaseOpenHelper(context);
        }
        return openHelper;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return getOpenHelper().getWritableDatabase();
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return getOpenHelper().getReadableDatabase();
    }
}
