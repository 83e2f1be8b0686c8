/*
 * Stores download progress in two SQLite tables through the helper from
 * MTDBOpenHelper.getInstance: fileinfo keeps a total length and save path per URL,
 * filedownloadthreads a downloaded length per URL and thread id. Every method is synchronized on
 * the one instance, opens the database, runs its statements and closes it before returning, so
 * calls run one at a time and no connection is held between them. updateThreads only changes rows
 * that saveThreads inserted, so per-thread rows must be saved before they can be updated. The
 * lookups read or sum those rows by URL and fall back to 0 or an empty string when nothing
 * matches.
 */
package com.welravia.network.file.download.multthread;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welravia.network.NetWorkApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * MTFileService: 文件下载数据库操作类,同一个时刻只能有一个客户端操作数据库，其他不能操作
 * 
 */
public class MTFileService implements MTFileServiceInterface {
    /**
     * TAG:标签
     */
    private final String TAG = MTFileService.class.getSimpleName();
    
    /**
     * openHelper:MTDBOpenHelper单例
     */
    private MTDBOpenHelper openHelper;
    
    /**
     * 静态单例
     */
    private static MTFileService mtFileService;
    
    /**
     * 保证下载的是单一对象
     */
    private MTFileService(Context context) {
        openHelper = MTDBOpenHelper.getInstance();
    }
    
    /**
     * 获取MTFileService对象
     * @return
     */
    protected synchronized static MTFileService getInstance() {
        // Built lazily with the application context; the method is protected, so only this package
        // and subclasses reach it.
        if (mtFileService == null) {
            Context context = NetWorkApp.getApplication();
            mtFileService = new MTFileService(context);
        }
        return mtFileService;
    }

    /**
     * 获取每条线程已经下载的文件长度
     * 
     * @param path
     * @return
     */
    @Override
    public synchronized Map<Integer, Integer> getThreadData(String path) {
        Log.d(TAG, "getThreadData");
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Returns thread id to downloaded length, an empty map when the URL has no rows, and a
        // later row replaces an earlier one with the same thread id.
        Cursor cursor = db.rawQuery("select threadid, downlength from filedownloadthreads where downpath=?",
                new String[] { path });
        Map<Integer, Integer> data = new HashMap<Integer, Integer>();
        while (cursor.moveToNext()) {
            data.put(cursor.getInt(0), cursor.getInt(1));
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * 保存每条线程已经下载的文件长度
     * 
     * @param path
     * @param map
     */
    @Override
    public synchronized void saveThreads(String path, Map<Integer, Integer> map) {
        Log.d(TAG, "saveThreads");
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // The transaction inserts all rows or none; each call inserts, so saving the same URL
        // twice leaves duplicate rows that getDownloadLength then adds together.
        db.beginTransaction();
        try {
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                db.execSQL("insert into filedownloadthreads(downpath, threadid, downlength) values(?,?,?)",
                        new Object[] { path, entry.getKey(), entry.getValue() });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * 实时更新每条线程已经下载的文件长度
     * 
     * @param path
     * @param threadId
     * @param pos
     */
    @Override
    public synchronized void updateThreads(String path, int threadId, int pos) {
        Log.d(TAG, "updateThreads");
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        // Updates every row matching both URL and thread id; a pair with no row changes nothing.
        db.execSQL("update filedownloadthreads set downlength=? where downpath=? and threadid=?",
                new Object[] { pos, path, threadId });
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * 当文件下载完成后，删除对应的下载线程信息
     * 
     * @param path
     */
    @Override
    public synchronized void deleteThread(String path) {
        Log.d(TAG, "deleteThread");
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // Removing the thread rows makes getDownloadLength and getThreadData for this URL return 0
        // and an empty map.
        db.execSQL("delete from filedownloadthreads where downpath=?", new Object[] { path });
        db.close();
    }

    /**
     * 保存或者更新文件总长度信息
     * 
     * @param totalLength
     * @param url
     * @param savePath
     */
    @Override
    public synchronized void saveOrUpdateTotalLength(int totalLength, String url, String savePath) {
        Log.d(TAG, "saveTotalLength");
        // Checked before the writable database opens, since isFileInfoExist opens and closes its
        // own; the lock is reentrant, so this nested synchronized call does not block.
        boolean isFileExist = isFileInfoExist(url);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        if (isFileExist) {
            // Existence is checked by url only, so the row of that url takes the new length and
            // save path.
            db.execSQL("update fileinfo set totallength=?, savepath=? where downpath=?",
                    new Object[] { totalLength, savePath, url });
        } else {
            // A first record for the URL, created when no fileinfo row matches.
            db.execSQL("insert into fileinfo(totallength,downpath,savepath) values(?,?,?)",
                    new Object[] { totalLength, url, savePath });
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * 查询文件信息是否存在
     * 
     * @param url
     * @return boolean
     */
    @Override
    public synchronized boolean isFileInfoExist(String url) {
        Log.d(TAG, "isFileInfoExist");
        // 是否如果存在文件
        boolean isFileExist = false;
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select totallength from fileinfo where downpath=?", new String[] { url });
        if (cursor == null) {
            isFileExist = false;
        } else {
            // At least one fileinfo row for the URL counts as existing, whatever its length value.
            if (cursor.getCount() > 0) {
                isFileExist = true;
                cursor.close();
            } else {
                isFileExist = false;
                cursor.close();
            }
        }
        db.close();
        return isFileExist;
    }

    /**
     * 根据下载路径(url)查询当前下载文件的总长
     * 
     * @param url
     * @return int
     */
    @Override
    public synchronized int getTotalLengthByUrl(String url) {
        Log.d(TAG, "getTotalLengthByUrl");
        int totalLength = 0;
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select totallength from fileinfo where downpath=?", new String[] { url });
        if (cursor != null) {
            // If several rows match, the last one read wins; none gives 0.
            while (cursor.moveToNext()) {
                totalLength = cursor.getInt(0);
            }
            cursor.close();
        }

        db.close();
        return totalLength;
    }

    /**
     * 根据下载路径(url)查询当前下载文件的保存路径
     * 
     * @param url
     * @return String
     */
    @Override
    public synchronized String getSavePathByUrl(String url) {
        Log.d(TAG, "getSavePathByUrl");
        // Empty string when no row matches, which deleteDownloadFile checks before touching the
        // disk.
        String savePath = "";
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select savepath from fileinfo where downpath=?", new String[] { url });
        if (cursor != null) {
            while (cursor.moveToNext()) {
                savePath = cursor.getString(0);
            }
            cursor.close();
        }

        db.close();
        return savePath;
    }

    /**
     * 根据url删除文件信息
     * 
     * @param path
     */
    @Override
    public synchronized void deletefileinfo(String path) {
        Log.d(TAG, "deletefileinfo");
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.execSQL("delete from fileinfo where downpath=?",
                new Object[] { path });
        db.close();
    }

    /**
     * 根据下载路径(url)查询当前下载文件下载的总长度
     * 
     * @param url
     * @return int
     */
    @Override
    public synchronized int getDownloadLength(String url) {
        Log.d(TAG, "getDownloadLength");
        int downloadLength = 0;
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select downlength from filedownloadthreads where downpath=?",
                new String[] { url });
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Per-thread lengths are added: rows of 300 and 500 give 800.
                downloadLength += cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();
        return downloadLength;
    }
    
    /**
     * 删除所有下载记录信息
     */
    @Override
    public synchronized void deleteAll(){
        Log.d(TAG, "deleteAll");
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // Both tables are emptied for every URL, so all totals, paths and progress read back as 0
        // or empty.
        db.execSQL("delete from filedownloadthreads ");
        db.execSQL("delete from fileinfo ");
        db.close();
    }
}
