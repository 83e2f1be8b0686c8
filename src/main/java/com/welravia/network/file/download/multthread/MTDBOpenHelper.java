/*
 * Provides one shared SQLite helper for the "mtdownload.db" records that let multithreaded
 * downloads resume. The two tables are keyed by the download URL: one holds a row per worker
 * thread with its downloaded length, the other holds the total length and save path. getInstance
 * builds the helper lazily from NetWorkApp.getApplication(), so that application must be available
 * before the first call. Any version change drops both tables and recreates them, so every resume
 * record is lost.
 */
package com.welravia.network.file.download.multthread;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welravia.network.NetWorkApp;

/**
 * 
 * MTDBOpenHelper: 多线程下载记录数据库
 * <p/>
 * filedownloadthreads: 每条线程已下载的长度，按下载路径(url)和线程id记录
 * fileinfo: 文件总长度和保存路径，按下载路径(url)记录
 * 
 */
public class MTDBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mtdownload.db";
    /**
     * Raising this number runs onUpgrade, which wipes all records, so every unfinished download
     * starts again from byte 0.
     */
    private static final int DB_VERSION = 1;

    private static MTDBOpenHelper mOpenHelper;

    private MTDBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 单例，使用NetWorkApp的application；NetWorkApp.init须先调用
     */
    public static synchronized MTDBOpenHelper getInstance() {
        // Synchronized on the class, so concurrent first calls still create a single helper.
        if (mOpenHelper == null) {
            mOpenHelper = new MTDBOpenHelper(NetWorkApp.getApplication());
        }
        return mOpenHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Neither table has a unique key on downpath or threadid, so one row per thread holds only
        // while writers delete a URL's rows before saving new ones, as MTFileDownload does before
        // saveThreads.
        db.execSQL("CREATE TABLE IF NOT EXISTS filedownloadthreads (id integer primary key autoincrement, "
                + "downpath varchar(500), threadid INTEGER, downlength INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS fileinfo (id integer primary key autoincrement, "
                + "downpath varchar(500), savepath varchar(500), totallength INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Download records can be rebuilt, so an upgrade simply starts over.
        db.execSQL("DROP TABLE IF EXISTS filedownloadthreads");
        db.execSQL("DROP TABLE IF EXISTS fileinfo");
        onCreate(db);
    }
}
