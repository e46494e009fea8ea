// Stand-in for com.tencent.wcdb.Cursor (WCDB, whose SQLite is native code): the same rows as Android's cursor.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
