/*
 * Keeps the message-center list in a local database. localData reads the last seven days of rows,
 * newest first. sync compares a fresh list with the local one and applies inserts, deletes and
 * updates, each batch in its own transaction. Every method goes through initDB, which lazily opens
 * one helper and one database handle on the singleton and reuses them for reads and writes.
 * clearDB empties the table.
 */
package com.obtevia.lawyer.utils;

import android.content.ContentValues;
import android.util.Log;

import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.im.listCache.MsgCenterBean;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class MsgCenterDBUtil {

    private MsgCenterDBHelper msgCenterDBHelper;
    private SQLiteDatabase readableDatabase;

    /**
     * The holder class loads only on the first call, so the instance is created lazily and the
     * class loader ensures there is just one, without locking.
     */
    public static  MsgCenterDBUtil getInstance(){
        return  MsgCenterDBUtilInstance.instance;
    }

    private static class MsgCenterDBUtilInstance{
        private static final  MsgCenterDBUtil instance = new MsgCenterDBUtil();
    }

    /**
     * Called at the top of every database method; the handle from getReadableDatabase is also the
     * one used for writes here.
     */
    private void initDB() {
        if (msgCenterDBHelper == null) {
            msgCenterDBHelper = new MsgCenterDBHelper(MyApplication.Companion.getContext());
        }
        if (readableDatabase == null) {
            readableDatabase = msgCenterDBHelper.getReadableDatabase();
        }
    }

    public ArrayList<MsgCenterBean> localData() {
        initDB();
        // 604800 seconds is seven days; for example, at 1,700,000,000 the cutoff is 1,699,395,200,
        // so time values must be stored in seconds for this window to hold.
        String zhouTime = String.valueOf(System.currentTimeMillis() / 1000 - 604800); //七天前的秒级时间戳
        // The strict > leaves out rows exactly at the cutoff, matching the <= used by the purge in
        // sync.
        Cursor cursor = readableDatabase.query("MsgCenterBean", null, "time > ?", new String[]{zhouTime}, null, null, "time desc");
        Log.e("MsgCenterDBHelper", "=");
        ArrayList<MsgCenterBean> msgCenterBeans = new ArrayList<>();
        while (cursor.moveToNext()) {
            String _icon = cursor.getString(cursor.getColumnIndex("icon"));
            String _keyId = cursor.getString(cursor.getColumnIndex("keyid"));
            int _type = cursor.getInt(cursor.getColumnIndex("type"));
            String _title = cursor.getString(cursor.getColumnIndex("title"));
            String _imGroupId = cursor.getString(cursor.getColumnIndex("imgroupid"));
            long _time = cursor.getLong(cursor.getColumnIndex("time"));
            String _des = cursor.getString(cursor.getColumnIndex("des"));
            int _direction = cursor.getInt(cursor.getColumnIndex("direction"));
            int _num = cursor.getInt(cursor.getColumnIndex("num"));
            // The bit column is read as an int, and any value other than 1 becomes false.
            boolean _ston = cursor.getInt(cursor.getColumnIndex("stickyontopmsgstatus")) == 1;
            msgCenterBeans.add(new MsgCenterBean(_icon, _keyId, _type, _title,_imGroupId, _time, _des, _direction, _num, _ston));
        }
        cursor.close();
        return  msgCenterBeans;
    }

    /**
     * Rows match on (type, imGroupId) and newBeans is authoritative. New keys are inserted, local
     * keys missing from newBeans are deleted, and matches are updated as below. A null or empty
     * localBeans is reloaded from the database, which returns only the last seven days, so the
     * older rows, which no list shows, are dropped first.
     */
    public void sync(ArrayList<MsgCenterBean> localBeans,ArrayList<MsgCenterBean> newBeans){
        ArrayList<MsgCenterBean> needDelete = new ArrayList<>();
        ArrayList<MsgCenterBean> needAdd = new ArrayList<>();
        ArrayList<MsgCenterBean> needUpdate = new ArrayList<>();
        if (localBeans == null || localBeans.isEmpty()){
            initDB();
            readableDatabase.delete("MsgCenterBean", "time <= ?", new String[]{String.valueOf(System.currentTimeMillis() / 1000 - 604800)});
            localBeans = localData();
        }
        for (int i = 0; i < newBeans.size(); i++){
            boolean same = false;
            MsgCenterBean newBean = newBeans.get(i);
            for (int j = 0; j < localBeans.size(); j++){
                MsgCenterBean localBean = localBeans.get(j);
                // getImGroupId is called on the local bean, so every local bean needs a non-null
                // imGroupId; a bean with several matches is checked against each of them.
                if (localBean.getType() == newBean.getType() && localBean.getImGroupId().equals(newBean.getImGroupId())){
                    same = true;

                    // Rules are tried in order: a newer time updates; equal times with a different
                    // num update; otherwise a changed sticky flag updates. With local time 200,
                    // new time 150 and the same sticky flag, nothing changes.
                    if (localBean.getTime() < newBean.getTime()){
                        needUpdate.add(newBean);
                    }else if (localBean.getTime() == newBean.getTime() && localBean.getNum() != newBean.getNum()){
                        needUpdate.add(newBean);
                    }else if (localBean.getStickyOnTopMsgStatus() != newBean.getStickyOnTopMsgStatus()){
                        needUpdate.add(newBean);
                    }

                }
            }
            if (!same){
                needAdd.add(newBean);
            }
        }
        // The second pass finds local beans with no key in newBeans, so an empty newBeans queues
        // every listed local row for deletion.
        for (int i = 0; i < localBeans.size(); i++){
            boolean same = false;
            MsgCenterBean localBean = localBeans.get(i);
            for (int j = 0; j < newBeans.size(); j++){
                MsgCenterBean newBean = newBeans.get(j);
                if (localBean.getType() == newBean.getType() && localBean.getImGroupId().equals(newBean.getImGroupId())){
                    same = true;
                    break;
                }
            }
            if (!same){
                needDelete.add(localBean);
            }
        }

        // Inserts run first, then deletes, then updates, each in its own transaction, so a failure
        // in one batch does not roll back the others; the deleted keys never appear in newBeans,
        // so new rows are not removed.
        add(needAdd);
        delete(needDelete);
        update(needUpdate);

    }

    /**
     * Any exception in the loop skips setTransactionSuccessful, so endTransaction rolls back every
     * insert of this batch; the exception is only printed.
     */
    private  void add(ArrayList<MsgCenterBean> beans){
        initDB();
        //开启事务
        readableDatabase.beginTransaction();
        try {
            for (int i = 0 ; i < beans.size() ; i ++) {
                MsgCenterBean bean = beans.get(i);
                ContentValues values = new ContentValues();       //要写入的列值
                values.put("icon", bean.getIcon());
                values.put("keyid", bean.getKeyId());
                values.put("type", bean.getType());
                values.put("title", bean.getTitle());
                values.put("imgroupid", bean.getImGroupId());
                values.put("time", bean.getTime());
                values.put("des", bean.getDes());
                values.put("direction", bean.getDirection());
                values.put("num", bean.getNum());
                values.put("stickyontopmsgstatus", bean.getStickyOnTopMsgStatus());
                readableDatabase.insert("MsgCenterBean", null, values);
            }
            readableDatabase.setTransactionSuccessful();                         //事务完成
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            readableDatabase.endTransaction();                                   //注意一定要结束事务
        }
    }

    /**
     * Removes every row that shares each bean's type and imgroupid, so duplicate rows for one key
     * go together; any exception rolls back the batch, as in add.
     */
    private  void delete(ArrayList<MsgCenterBean> beans){
        initDB();
        readableDatabase.beginTransaction();
        try {
            for (int i = 0 ; i < beans.size() ; i ++) {
                MsgCenterBean bean = beans.get(i);
                readableDatabase.delete("MsgCenterBean", "type = ? and imgroupid = ?", new String[]{String.valueOf(bean.getType()), bean.getImGroupId()});
            }
            readableDatabase.setTransactionSuccessful();                   //事务完成
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            readableDatabase.endTransaction();                             //注意一定要结束事务
        }
    }

    /**
     * Rewrites every column except _id, type and imgroupid, the last two forming the where-clause
     * key; an exception rolls back the whole batch, as in add.
     */
    private  void update(ArrayList<MsgCenterBean> beans){
        initDB();
        readableDatabase.beginTransaction();
        try {
            for (int i = 0 ; i < beans.size() ; i ++) {
                MsgCenterBean bean = beans.get(i);
                ContentValues values = new ContentValues();       //要更新的列值
                values.put("icon", bean.getIcon());
                values.put("keyId", bean.getKeyId());
                values.put("title", bean.getTitle());
                values.put("time", bean.getTime());
                values.put("des", bean.getDes());
                values.put("direction", bean.getDirection());
                values.put("num", bean.getNum());
                values.put("stickyontopmsgstatus", bean.getStickyOnTopMsgStatus());
                readableDatabase.update("MsgCenterBean", values, "type = ? and imgroupid = ?", new String[]{String.valueOf(bean.getType()), bean.getImGroupId()});
            }
            readableDatabase.setTransactionSuccessful();           //事务完成
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            readableDatabase.endTransaction();                     //注意一定要结束事务
        }
    }

    /**
     * Deletes all rows whatever their time, outside any transaction.
     */
    public  void clearDB(){
        initDB();
        readableDatabase.delete("MsgCenterBean", null, null);
    }
}
