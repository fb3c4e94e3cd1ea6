package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import download.DownloadRecord;

/**
 * Singleton wrapper over PageDbHelper. Every method catches and prints its exceptions. A failure
 * shows only as a default result: false, an empty record, or an empty or partly filled list.
 */
public class PageStore {
    private static PageDbHelper dbHelper = null;
    private static PageStore instance = null;
    private static final String TAG = PageStore.class.getName();
    private PageStore(Context context){
        dbHelper = new PageDbHelper(context);
    }

    /**
     * Only the first caller's context builds the helper. Later calls return the same instance
     * whatever context they pass.
     */
    public static PageStore getInstance(Context context){
        if(instance==null)
        {
            instance = new PageStore(context);
        }
        return instance;
    }

    /**
     * The cached instance survives close. The next call through the helper opens the database
     * again.
     */
    public void close() {
        if(dbHelper!=null) {
            dbHelper.close();
        }
    }

    /**
     * Matches on both c and k, so a row with the same key but another priority keeps its old f.
     */
    public void updateTime(int priority, long time, String key) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try{
            ContentValues values = new ContentValues();
            values.put("f", time);
            db.update("a",values,"c=? and k=?",
                    new String[]{key,String.valueOf(priority)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateState(String key, int state) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("g", state);
            db.update("a",values,"c=?",new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null entries are skipped. The trim runs after each element, null or not. A batch of 350
     * records therefore leaves only its last 300 rows.
     */
    public synchronized void insertPages(ArrayList<DownloadRecord> pages){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            Iterator<DownloadRecord> iterator = pages.iterator();
            while(iterator.hasNext()){
                DownloadRecord record = iterator.next();
                if(record!=null) {
                    ContentValues rowValues = new ContentValues();
                    rowValues.put("a", record.taskId);
                    rowValues.put("b", record.appName);
                    rowValues.put("c", record.key);
                    rowValues.put("d", record.path);
                    rowValues.put("e", record.bytes);
                    rowValues.put("g", record.state);
                    rowValues.put("f", record.time);
                    rowValues.put("h", record.status);
                    rowValues.put("i", record.startOffset);
                    rowValues.put("j", record.totalSize);
                    rowValues.put("k", record.priority);
                    db.insert("a", null, rowValues);
                }
                trimTable(db,"a");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null record throws inside the try, so nothing is inserted. After each insert, table b is
     * trimmed to its newest 300 rows.
     */
    public void insertPending(DownloadRecord record){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues rowValues = new ContentValues();
            rowValues.put("a", record.taskId);
            rowValues.put("b", record.appName);
            rowValues.put("o",record.description);
            rowValues.put("c", record.key);
            rowValues.put("d", record.path);
            rowValues.put("e", record.bytes);
            rowValues.put("h", record.status);
            rowValues.put("p", record.notified);
            rowValues.put("q", record.failCount);
            rowValues.put("r", record.sendLimit);
            rowValues.put("s", record.sentCount);
            rowValues.put("t", record.finished);
            rowValues.put("l", record.lastModified);
            db.insert("b", null, rowValues);
            trimTable(db,"b");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Several rows may share a key, and any count above zero returns true. A failed query also
     * returns false.
     */
    public boolean hasPage(String key) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        int count = 0;
        try {
            String sql = "select count(*) " + " from " + "a" + " where " + "c=?";
            cursor = db.rawQuery(sql, new String[] { key });
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (final Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return count != 0;
    }

    /**
     * Returns every row of table a whose c equals the key. The list is empty when nothing matches
     * or the query fails.
     */
    public ArrayList queryPages( final String key) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        String whereClause = "c" + " =?";
        String[] whereArgs = new String[] { key};
        ArrayList<DownloadRecord> list = new ArrayList<DownloadRecord>();
        try {
            cursor = db.query("a", null,
                    whereClause, whereArgs, null, null, null);
            while(cursor.moveToNext()){
                DownloadRecord record = new DownloadRecord();
                record.setTaskId(cursor.getInt(cursor.getColumnIndex("a")));
                record.setAppName(cursor.getString(cursor.getColumnIndex("b")));
                record.setKey(cursor.getString(cursor.getColumnIndex("c")));
                record.setPath(cursor.getString(cursor.getColumnIndex("d")));
                record.setBytes(cursor.getInt(cursor.getColumnIndex("e")));
                record.setState(cursor.getInt(cursor.getColumnIndex("g")));
                record.setTime(cursor.getInt(cursor.getColumnIndex("f")));
                record.setStatus(cursor.getInt(cursor.getColumnIndex("h")));
                record.setStartOffset(cursor.getInt(cursor.getColumnIndex("i")));
                record.setTotalSize(cursor.getInt(cursor.getColumnIndex("j")));
                record.setPriority(cursor.getInt(cursor.getColumnIndex("k")));
                list.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return list;
    }



    /**
     * Groups rows of table a that have h = 2 and g != 4 by their key. Each list keeps cursor
     * order. A key is present only if at least one of its rows qualifies.
     */
    public HashMap getPageGroups() {
        HashMap<String,ArrayList> groups = new HashMap<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        String whereClause = "h=? and g!=? ";
        try {
            cursor = db.query("a", null,whereClause,new String[]{String.valueOf(2),String.valueOf(4)}, null, null,null);
            while(cursor.moveToNext()){
                DownloadRecord record = new DownloadRecord();
                record.setTaskId(cursor.getInt(cursor.getColumnIndex("a")));
                record.setAppName(cursor.getString(cursor.getColumnIndex("b")));
                record.setKey(cursor.getString(cursor.getColumnIndex("c")));
                record.setPath(cursor.getString(cursor.getColumnIndex("d")));
                record.setBytes(cursor.getInt(cursor.getColumnIndex("e")));
                record.setState(cursor.getInt(cursor.getColumnIndex("g")));
                record.setTime(cursor.getInt(cursor.getColumnIndex("f")));
                record.setStatus(cursor.getInt(cursor.getColumnIndex("h")));
                record.setStartOffset(cursor.getInt(cursor.getColumnIndex("i")));
                record.setTotalSize(cursor.getInt(cursor.getColumnIndex("j")));
                record.setPriority(cursor.getInt(cursor.getColumnIndex("k")));
                if(groups.containsKey(record.key)){
                    groups.get(record.key).add(record);
                }else{
                    ArrayList<DownloadRecord> list = new ArrayList<DownloadRecord>();
                    list.add(record);
                    groups.put(record.key,list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return groups;
    }

    /**
     * Writes column q, which getRetryPages compares against 30. Once q is 30 or more, the row
     * drops out of that query.
     */
    public void setFailCount(String key, int num) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            ContentValues cv =  new ContentValues();
            cv.put("q",num);
            db.update("b",cv,"c=?",new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns rows of table b with h = 2, a positive r and s still below r, newest l first.
     * Example: a row with r = 3 stays listed while s is 0, 1 or 2. It drops out once setSentCount
     * writes 3.
     */
    public List getPendingPages(){
        List<DownloadRecord> list = new ArrayList<DownloadRecord>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            String where  = "h=? and r>0 and s < r";
            cursor = db.query("b",
                    null,
                    where,
                    new String[]{String.valueOf(2)},
                    null,null,"l DESC");
            while(cursor.moveToNext()){
                DownloadRecord record = new DownloadRecord();
                record.setTaskId(cursor.getInt(cursor.getColumnIndex("a")));
                record.setAppName(cursor.getString(cursor.getColumnIndex("b")));
                record.setDescription(cursor.getString(cursor.getColumnIndex("o")));
                record.setKey(cursor.getString(cursor.getColumnIndex("c")));
                record.setPath(cursor.getString(cursor.getColumnIndex("d")));
                record.setBytes(cursor.getInt(cursor.getColumnIndex("e")));
                record.setStatus(cursor.getInt(cursor.getColumnIndex("h")));
                record.setNotified(cursor.getInt(cursor.getColumnIndex("p")));
                record.setFailCount(cursor.getInt(cursor.getColumnIndex("q")));
                record.setSendLimit(cursor.getInt(cursor.getColumnIndex("r")));
                record.setSentCount(cursor.getInt(cursor.getColumnIndex("s")));
                record.setFinished(cursor.getInt(cursor.getColumnIndex("t")));
                record.setLastModified(cursor.getLong(cursor.getColumnIndex("l")));
                list.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The key is matched against column c, not _id. Every row with that key is removed.
     */
    public void deletePage(String key) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("a","c=?",new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes column s, the value getPendingPages compares against r.
     */
    public void setSentCount(String key, int sentCount) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            ContentValues cv =  new ContentValues();
            cv.put("s",sentCount);
            db.update("b",cv,"c=?",new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns rows of table b with h = 2, p other than 1 and q below 30, newest l first.
     * markNotified sets p to 1, which removes a row from this result.
     */
    public List getRetryPages() {
        List<DownloadRecord> list = new ArrayList<DownloadRecord>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            String where  = "h=? and p!=? and q <30 ";
            cursor = db.query("b",
                    null,
                    where,
                    new String[]{String.valueOf(2),String.valueOf(1)},
                    null,null,"l DESC");
            while(cursor.moveToNext()){
                DownloadRecord record = new DownloadRecord();
                record.setTaskId(cursor.getInt(cursor.getColumnIndex("a")));
                record.setAppName(cursor.getString(cursor.getColumnIndex("b")));
                record.setDescription(cursor.getString(cursor.getColumnIndex("o")));
                record.setKey(cursor.getString(cursor.getColumnIndex("c")));
                record.setPath(cursor.getString(cursor.getColumnIndex("d")));
                record.setBytes(cursor.getInt(cursor.getColumnIndex("e")));
                record.setStatus(cursor.getInt(cursor.getColumnIndex("h")));
                record.setNotified(cursor.getInt(cursor.getColumnIndex("p")));
                record.setFailCount(cursor.getInt(cursor.getColumnIndex("q")));
                record.setSendLimit(cursor.getInt(cursor.getColumnIndex("r")));
                record.setSentCount(cursor.getInt(cursor.getColumnIndex("s")));
                record.setFinished(cursor.getInt(cursor.getColumnIndex("t")));
                record.setLastModified(cursor.getLong(cursor.getColumnIndex("l")));
                list.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return list;
    }

    /**
     * True when at least one row of table b has this key in column c.
     */
    public boolean hasPendingRow(String key) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        boolean hasRow = false;
        try {
            String sql = "select a from b where c=?";
            cursor = db.rawQuery(sql,new String[]{key});
            hasRow = cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return hasRow;
    }

    /**
     * delete returns the number of rows removed, so true means at least one row matched.
     */
    public boolean deletePending(String key) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean delete = false;
        try {
            int rows = db.delete("b","c=?",new String[]{key});
            delete = rows > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delete;
    }

    /**
     * Sets t to 1 on every row of table b with this key.
     */
    public void markFinished(String key) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            ContentValues cv =  new ContentValues();
            cv.put("t",1);
            db.update("b",cv,"c=?",new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting p to 1 excludes these rows from getRetryPages.
     */
    public void markNotified(String key) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            ContentValues cv =  new ContentValues();
            cv.put("p",1);
            db.update("b",cv,"c=?",new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no match this returns an empty DownloadRecord, never null. With several matches, the
     * last row read overwrites the earlier ones.
     */
    public DownloadRecord getPage(String key) {
        DownloadRecord record = new DownloadRecord();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            String where  = "c=?";
            cursor = db.query("b",
                    null,
                    where,
                    new String[]{key},
                    null,null,null);
            while(cursor.moveToNext()){
                record.setTaskId(cursor.getInt(cursor.getColumnIndex("a")));
                record.setAppName(cursor.getString(cursor.getColumnIndex("b")));
                record.setDescription(cursor.getString(cursor.getColumnIndex("o")));
                record.setKey(cursor.getString(cursor.getColumnIndex("c")));
                record.setPath(cursor.getString(cursor.getColumnIndex("d")));
                record.setBytes(cursor.getInt(cursor.getColumnIndex("e")));
                record.setStatus(cursor.getInt(cursor.getColumnIndex("h")));
                record.setNotified(cursor.getInt(cursor.getColumnIndex("p")));
                record.setFailCount(cursor.getInt(cursor.getColumnIndex("q")));
                record.setSendLimit(cursor.getInt(cursor.getColumnIndex("r")));
                record.setSentCount(cursor.getInt(cursor.getColumnIndex("s")));
                record.setFinished(cursor.getInt(cursor.getColumnIndex("t")));
                record.setLastModified(cursor.getLong(cursor.getColumnIndex("l")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return record;
    }

    /**
     * Matches on column o, where insertPending stores the description. The fallback is the same as
     * getPage: an empty record when nothing matches, the last row when several do.
     */
    public DownloadRecord findPendingByOrigin(String key) {
        DownloadRecord record = new DownloadRecord();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            String where  = "o=?";
            cursor = db.query("b",
                    null,
                    where,
                    new String[]{key},
                    null,null,null);
            while(cursor.moveToNext()){
                record.setTaskId(cursor.getInt(cursor.getColumnIndex("a")));
                record.setAppName(cursor.getString(cursor.getColumnIndex("b")));
                record.setDescription(cursor.getString(cursor.getColumnIndex("o")));
                record.setKey(cursor.getString(cursor.getColumnIndex("c")));
                record.setPath(cursor.getString(cursor.getColumnIndex("d")));
                record.setBytes(cursor.getInt(cursor.getColumnIndex("e")));
                record.setStatus(cursor.getInt(cursor.getColumnIndex("h")));
                record.setNotified(cursor.getInt(cursor.getColumnIndex("p")));
                record.setFailCount(cursor.getInt(cursor.getColumnIndex("q")));
                record.setSendLimit(cursor.getInt(cursor.getColumnIndex("r")));
                record.setSentCount(cursor.getInt(cursor.getColumnIndex("s")));
                record.setFinished(cursor.getInt(cursor.getColumnIndex("t")));
                record.setLastModified(cursor.getLong(cursor.getColumnIndex("l")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return record;
    }

    // Keeps only the newest 300 rows of the given table.
    public static void trimTable(SQLiteDatabase db, String table) {
        Cursor cursor = null;
        try {
           // This full-table query is used only for its row count.
           cursor = db.query(table, null, null, null, null, null, null);
           int count = cursor.getCount();
            if (count > 300) {
                // Keeps the 300 largest _id values. Example: with 305 rows, the five rows with the
                // smallest _id are deleted.
                db.delete(table, "_id not in (select _id from " + table + " order by _id desc limit 300)", null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
    }
}
