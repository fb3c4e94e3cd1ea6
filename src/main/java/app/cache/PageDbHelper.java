package app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates tables a and b. Their one-letter column names are the same strings PageStore uses to
 * read and write them.
 */
public class PageDbHelper extends SQLiteOpenHelper{
    private static String DATABASE_NAME = "0000.db";
    /**
     * onUpgrade does nothing, so raising this number leaves existing tables unchanged. Schema
     * changes reach only databases created fresh by onCreate.
     */
    private static int DATABASE_VERSION = 1;
    private static final String TAG = PageDbHelper.class.getName();

    public PageDbHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    private void createPagesTable(final SQLiteDatabase db) {
        final String sql = "CREATE TABLE a (_id INTEGER NOT NULL PRIMARY KEY,a INTEGER,b TEXT,c TEXT,d TEXT,"+
                "e INTEGER,f INTEGER,g INTEGER,h INTEGER,k INTEGER,i INTEGER,j INTEGER)";
        db.execSQL(sql);
    }
    private void createPendingTable(final SQLiteDatabase db) {
        // The DEFAULT 0 columns read as 0, not NULL, for any row inserted without them.
        final String sql = "CREATE TABLE b"+
          " (_id INTEGER NOT NULL PRIMARY KEY,a INTEGER,b TEXT,o TEXT,c TEXT,d TEXT,"+
                "e INTEGER,h INTEGER,p INTEGER DEFAULT 0,q INTEGER DEFAULT 0,"+
                "r INTEGER DEFAULT 0,s INTEGER DEFAULT 0,t INTEGER DEFAULT 0,l INTEGER DEFAULT 0 )";
        db.execSQL(sql);
    }
    @Override
    public void onCreate(final SQLiteDatabase db) {
        createPagesTable(db);
        createPendingTable(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }
}
