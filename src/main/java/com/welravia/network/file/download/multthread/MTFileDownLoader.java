/*
 * Keeps one MTFileDownload task per URL in a concurrent map and runs each task on a fixed-size
 * thread pool. addTask and startTask replace a stopped task with a fresh one and submit it, while
 * a task still running only gains the new listener. The stop, remove and query methods look the
 * task up by URL and log when it is absent. Sizes, records and file deletion go through the
 * MTFileService singleton, which reads the database by URL, so they work even for URLs no longer
 * in the map. getInstance shares one five-thread instance, but the public constructors each make
 * their own pool and map.
 */
package com.welravia.network.file.download.multthread;

import android.text.TextUtils;

import com.welravia.network.file.NetWorkMd5;
import com.welravia.network.file.download.FileDownloadConstant;
import com.welravia.network.file.download.FileDownloaderInterface;
import com.welravia.network.file.download.FileDownloaderListener;
import com.welravia.network.log.NetWorkL;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多线程下载器 使用线程池进行统一调度 警告：线程池中的参数可以参考Executors.newFixedThreadPool(int nThreads),Executors.newCachedThreadPool(). 注意慎重修改
 * 
 * @Description:多线程下载器 使用线程池对多线程下载文件进行调度和管理
 */
public class MTFileDownLoader implements FileDownloaderInterface,FileDownloadConstant {
    /**
     * TAG:日志标签
     */
    private final String TAG = MTFileDownLoader.class.getSimpleName();
    
    /**
     * mExecutorService:线程池，调度和管理下载任务
     */
    private ExecutorService mExecutorService;

    /**
     * mMapDownTasks:所有的下载任务
     */
    private Map<String, MTFileDownload> mMapDownTasks;

    /**
     * MTFileDownLoader:构造函数，可指定调度线程数
     * 
     * @param nThreads
     */
    public MTFileDownLoader(int nThreads) {
        // Tasks beyond nThreads wait in the pool's queue, and nThreads of zero or less makes
        // Executors throw IllegalArgumentException.
        mExecutorService = Executors.newFixedThreadPool(nThreads);
        // A concurrent map lets the unsynchronized stop and query methods read and iterate while
        // addTask writes, and a null url passed to any lookup throws NullPointerException from
        // this map.
        mMapDownTasks = new ConcurrentHashMap<String, MTFileDownload>();
    }

    /**
     * MTFileDownLoader:默认构造函数，默认调度线程数为5个
     */
    public MTFileDownLoader() {
        //默认调度线程数为5个
        this(5);
    }
    
    /**
     * 保证单例
     */
    private static MTFileDownLoader mMtFileDownLoader;
    
    /**
     * Built lazily on first call, and the class-level lock keeps two threads from each creating an
     * instance.
     */
    public synchronized static MTFileDownLoader getInstance(){
        if (mMtFileDownLoader==null) {
            mMtFileDownLoader = new MTFileDownLoader();
        }
        return mMtFileDownLoader;
    }
    @Override
    public synchronized void addTask(String url, String dir, String fileName, FileDownloaderListener listener) {

        // A missing argument drops the request with only a log line, and no listener is called.
        if (listener == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            NetWorkL.d(TAG, "url or dir or name or listener null download failure");
            return;
        }
        // A URL counts as existing while it stays in the map, even after it finished or stopped;
        // only removeTask and stopAllTaskAndClear take it out.
        if (!isTaskExist(url)) {
            // 线程池中不存在
            MTFileDownload mtFileDownLoad = new MTFileDownload(url, dir, fileName, listener);
            // The entry is put before submit, so a second addTask for this URL, which waits on
            // this lock, finds it and only adds its listener.
            mMapDownTasks.put(url, mtFileDownLoad);
            mExecutorService.submit(mtFileDownLoad);
        } else {// 线程池中存在
            // 判断任务是否已停止
            if (mMapDownTasks.get(url).isStopDownLoad()) {
                // A stopped task is not restarted in place: a new one built from this call's
                // arguments replaces it, so listeners of the old task are not carried over, unlike
                // startTask.
                MTFileDownload mtFileDownLoad = new MTFileDownload(url, dir, fileName, listener);
                mMapDownTasks.put(url, mtFileDownLoad);
                mExecutorService.submit(mtFileDownLoad);
            } else {
                // 文件正在下载中，添加listener进入监听者队列
                addListener(url, listener);
            }
        }
    }

    /**
     * startTask:启动下载任务.
     * 
     */
    @Override
    public synchronized void startTask(String url) {
        // Only a URL already known through addTask can be started; otherwise the call just logs.
        if (isTaskExist(url)) {
            if (mMapDownTasks.get(url).isStopDownLoad()) {
                // 如果任务是停止状态下， 删除原来的任务，重新生成一个新的，启动下载
                MTFileDownload mtFileDownLoad = new MTFileDownload(mMapDownTasks.get(url).getUrl(), mMapDownTasks.get(
                        url).getDir(), mMapDownTasks.get(url).getFileName(), mMapDownTasks.get(url).getListeners());
                // The new task reuses the old task's url, dir, file name and listener list, and
                // replacing the map entry drops the stopped one.
                mMapDownTasks.put(url, mtFileDownLoad);
                mExecutorService.submit(mtFileDownLoad);
            } else {
                // 任务存在并且正在下载
                NetWorkL.d(TAG, "tast exist and task is downloading :" + url);
            }
        } else {
            // 任务不存在
            NetWorkL.d(TAG, "startTask failure ,task not exist" + url);
        }
    }

    /**
     * stopAllTask:停止所有下载任务
     * 
     */
    @Override
    public void stopAllTask() {
        // The entry-set iterator of a concurrent map is weakly consistent, so a task added during
        // the loop may or may not be stopped; entries stay in the map for startTask to restart.
        Iterator<?> it = mMapDownTasks.entrySet().iterator();
        while (it.hasNext()) {
            @SuppressWarnings("unchecked")
            Entry<String, MTFileDownload> entry = (Entry<String, MTFileDownload>)it.next();
            MTFileDownload mtFileDownLoad = entry.getValue();
            mtFileDownLoad.stopDownLoad();
        }
    }

    /**
     * stopAllTaskAndClear:停止并清除所有下载任务
     */
    @Override
    public void stopAllTaskAndClear() {
        Iterator<?> it = mMapDownTasks.entrySet().iterator();
        while (it.hasNext()) {
            @SuppressWarnings("unchecked")
            Entry<String, MTFileDownload> entry = (Entry<String, MTFileDownload>)it.next();
            MTFileDownload mtFileDownLoad = entry.getValue();
            mtFileDownLoad.stopDownLoad();
        }
        // After clearing, startTask and the query methods report these URLs as missing, while
        // their database records and files remain.
        mMapDownTasks.clear();
    }

    /**
     * stopTask:停止下载任务
     * 
     */
    @Override
    public void stopTask(String url) {
        // The entry is kept, so startTask can later rebuild and resubmit it.
        if (isTaskExist(url)) {
            MTFileDownload mtFileDownLoad = mMapDownTasks.get(url);
            mtFileDownLoad.stopDownLoad();
        } else {
            NetWorkL.d(TAG, "stop task failure,task not exist:" + url);
        }
    }

    /**
     * removeTask:删除下载任务
     * 
     */
    @Override
    public void removeTask(String url) {
        if (isTaskExist(url)) {
            MTFileDownload mtFileDownLoad = mMapDownTasks.get(url);
            mtFileDownLoad.stopDownLoad();
            // Removing only forgets the task; its database records and file stay until
            // deleteDownloadRecord and deleteDownloadFile are called.
            mMapDownTasks.remove(url);
        } else {
            NetWorkL.d(TAG, "stop task failure,task not exist:" + url);
        }

    }

    /**
     * isTaskExist:判断任务池中，任务是否存在
     * 
     * @return boolean
     */
    @Override
    public boolean isTaskExist(String url) {
        boolean result = false;
        // Absence is logged here, so every method that checks through isTaskExist logs a missing
        // URL once more on top of its own message.
        MTFileDownload mtFileDownLoad = mMapDownTasks.get(url);
        if (mtFileDownLoad != null) {
            result = true;
        } else {
            NetWorkL.d(TAG, "task not exist:" + url);
        }
        return result;
    }

    /**
     * isDownloadSuccess:判断指定下载任务是否下载成功
     * 
     * @param url
     * @return boolean
     */
    @Override
    public boolean isDownloadSuccess(String url) {
        boolean result = false;
        if (isTaskExist(url)) {
            MTFileDownload mtFileDownLoad = mMapDownTasks.get(url);
            // An unknown URL gives false, the same answer as a download that did not succeed.
            result = mtFileDownLoad.isDownloadSuccess();
        }
        return result;
    }

    /**
     * isDownloading:判断指定下载任务是否在下载
     * 
     * @param url
     * @return boolean 下载返回true，否则返回false
     */
    @Override
    public boolean isDownloading(String url) {
        boolean result = false;
        if (isTaskExist(url)) {
            result = mMapDownTasks.get(url).isDownloading();
        } else {
            NetWorkL.d(TAG, "isDownloading task not exist:" + url);
        }
        return result;
    }

    /**
     * addListener:指定下载任务，添加一个listener
     * 
     * @param url
     * @param listener
     */
    @Override
    public void addListener(String url, FileDownloaderListener listener) {
        if (isTaskExist(url)) {
            mMapDownTasks.get(url).addListener(listener);
        } else {
            NetWorkL.d(TAG, "add listener failure task not exist:" + url);
        }
    }

    /**
     * removeListener:移除指定下载任务的listener
     * 
     * @param url
     * @param listener
     * @return void
     */
    @Override
    public void removeListener(String url, FileDownloaderListener listener) {
        if (isTaskExist(url)) {
            mMapDownTasks.get(url).removeListener(listener);
        } else {
            NetWorkL.d(TAG, "remove listener failure task not exist:" + url);
        }
    }

    /**
     * clearListeners:清除指定下载任务所有listener
     * 
     * @param url
     */
    @Override
    public void clearListeners(String url) {
        if (isTaskExist(url)) {
            mMapDownTasks.get(url).clearListeners();
        } else {
            NetWorkL.d(TAG, "remove listener failure task not exist:" + url);
        }
    }

    /**
     * getAllTaskSize:返回下载任务总数
     * 
     * @return int
     */
    @Override
    public int getAllTaskSize() {
        return mMapDownTasks.size();
    }

    @Override
    public int getFileSize(String url) {
        // Read from the stored fileinfo record, not from the task, so a URL with no record gives
        // 0.
        return MTFileService.getInstance().getTotalLengthByUrl(url);
    }
    
    /** 
     * getDownloadSize:获取文件当前下载长度
     * @see com.welravia.network.file.download.FileDownloaderInterface#getDownloadSize(java.lang.String)
     */
    @Override
    public int getDownloadSize(String url) {
        // Sum of all per-thread lengths stored for the URL: rows of 100, 200 and 50 bytes give
        // 350, and no rows give 0.
        return MTFileService.getInstance().getDownloadLength(url);
    }
    
    /** 
     * deleteDownloadRecord:删除下载记录
     */
    public synchronized void deleteDownloadRecord(String url) {
        // Deletes both the file row and the per-thread rows, but leaves the file on disk.
        MTFileService fs = MTFileService.getInstance();
        // 删除下载记录
        fs.deletefileinfo(url);
        fs.deleteThread(url);
    }

    /** 
     * deleteDownloadFile:删除下载文件
     */
    public synchronized void deleteDownloadFile(String url) {
        // The save path comes from the database record, so this must run before
        // deleteDownloadRecord; without a record the path is empty and nothing is deleted.
        String filePath = MTFileService.getInstance().getSavePathByUrl(url);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            File parentFile = file.getParentFile();
            File tempFile = null;
            if (parentFile.exists()) {
                // The temporary file sits beside the saved file and is named from the MD5 of the
                // URL plus ".temp".
                tempFile = new File(parentFile.getAbsolutePath(), NetWorkMd5.toMd5(url) + ".temp");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
        }
    }
    
    /** 
     * deleteAllDownloadRecord:删除所有下载记录
     */
    public synchronized void deleteAllDownloadRecord() {
        MTFileService fs = MTFileService.getInstance();
        // Clears records for every URL at once; tasks in the map and files on disk are untouched.
        fs.deleteAll();
    }
}
