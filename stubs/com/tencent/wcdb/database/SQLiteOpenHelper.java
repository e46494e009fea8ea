// Stand-in for com.tencent.wcdb.database.SQLiteOpenHelper (WCDB, whose SQLite is native code): hands on to Android's SQLiteOpenHelper.
package com.tencent.wcdb.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

/** Opens (creating or upgrading through the subclass) the named database in the app's database folder. */
public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper helper;

    public SQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Each call makes a new wrapper over the one database Android's helper keeps open; unlike
     * WCDB's helper this one offers no getWritableDatabase or close.
     */
    public SQLiteDatabase getReadableDatabase() {
        return new SQLiteDatabase(helper.getReadableDatabase());
    }
}
