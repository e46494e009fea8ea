/*
 * Opens the message-center database at version 1 and creates its single MsgCenterBean table, in
 * which the boolean sticky flag is stored as bit. onUpgrade is empty, so a later version number
 * would leave the schema as created.
 */
package com.obtevia.lawyer.utils;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

public class MsgCenterDBHelper extends SQLiteOpenHelper {
    public MsgCenterDBHelper(Context context) {
        super(context, "MsgCenterData.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL("create table MsgCenterBean(_id integer primary key autoincrement, icon varchar(999) ,keyid varchar(999) , type integer,title varchar(999) ,imgroupid varchar(999) ,time integer, des varchar(999) ,direction integer, num integer, stickyontopmsgstatus bit)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {

    }
}
