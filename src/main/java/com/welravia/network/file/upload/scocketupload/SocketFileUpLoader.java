/*
 * Keeps one upload task per url and file in a concurrent map keyed by an MD5 of url plus absolute
 * path, and runs the tasks on a fixed-size thread pool. addTask starts a new task, or, while an
 * earlier task for the same pair hasn't stopped, adds the listener to that task so callers share
 * one upload. Lookups by url and path go through isTaskExist, which also requires the file to
 * still exist. Stopping only flags a task, while removing also drops it from the map.
 */
package com.welravia.network.file.upload.scocketupload;

import android.text.TextUtils;

import com.welravia.network.file.NetWorkMd5;
import com.welravia.network.file.upload.FileUploadConstant;
import com.welravia.network.file.upload.FileUploaderInterfae;
import com.welravia.network.file.upload.FileUploaderListener;
import com.welravia.network.log.NetWorkL;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketFileUpLoader implements FileUploaderInterfae, FileUploadConstant {
    private final String TAG = SocketFileUpLoader.class.getSimpleName();
    private ExecutorService mExecutorService;
    private Map<String, SocketFileUpLoadThread> mMapTasks;
    /**
     * Created lazily by getInstance; instances made through the public constructors have their own
     * pool and map.
     */
    private static SocketFileUpLoader mFileUpLoader;
    private final String DEF_KEY = "fileupload";

    public SocketFileUpLoader(int threadCount) {
        super();
        // Tasks are Threads but are submitted as Runnables, so run executes on a pool thread and
        // at most threadCount uploads run at once while the rest wait in the queue.
        mExecutorService = Executors.newFixedThreadPool(threadCount);
        mMapTasks = new ConcurrentHashMap<String, SocketFileUpLoadThread>();
    }

    public synchronized static SocketFileUpLoader getInstance() {
        if (mFileUpLoader == null) {
            mFileUpLoader = new SocketFileUpLoader();
        }
        return mFileUpLoader;
    }

    public SocketFileUpLoader() {
        this(DEF_SOCKET_THREADPOOL_SIZE);
    }

    /**
     * Uses the file's own name, the form field fileupload, and data as the only text field.
     */
    @Override
    public synchronized void addTask(String url, File mFile,  String data, FileUploaderListener listener) {
        addTask(url, mFile, mFile.getName(), DEF_KEY, data, listener);
    }

    /**
     * Example: two calls for the same url and file while the first upload runs start one upload,
     * and both listeners hear from it. The task, and with it its Handler, is built on the calling
     * thread.
     */
    @Override
    public synchronized void addTask(String url, File mFile, String fileName, String key, String data, FileUploaderListener listener) {
        if (TextUtils.isEmpty(url) || mFile == null || !mFile.exists()) {
            NetWorkL.d(TAG, "url or file null");
            return;
        }
        if (!isTaskExist(url, mFile.getAbsolutePath()) || mMapTasks.get(getMapKey(url, mFile.getAbsolutePath())).isStop()) {
            Map<String, String> params = new HashMap<>();
            params.put("data", data);
            SocketFileUpLoadThread uploadTask = new SocketFileUpLoadThread(url, params, mFile, fileName, key, listener);
            mMapTasks.put(getMapKey(url, mFile.getAbsolutePath()), uploadTask);
            mExecutorService.submit(uploadTask);
        } else {
            mMapTasks.get(getMapKey(url, mFile.getAbsolutePath())).addListener(listener);
        }
    }

    /**
     * Unlike the overload above, this one doesn't check url or file existence and passes params
     * through as given.
     */
    @Override
    public synchronized void addTask(String url, Map<String, String> params, File mFile, String fileName, String key, FileUploaderListener listener) {
        if (!isTaskExist(url, mFile.getAbsolutePath()) || mMapTasks.get(getMapKey(url, mFile.getAbsolutePath())).isStop()) {
            SocketFileUpLoadThread uploadTask = new SocketFileUpLoadThread(url, params, mFile, fileName, key, listener);
            mMapTasks.put(getMapKey(url, mFile.getAbsolutePath()), uploadTask);
            mExecutorService.submit(uploadTask);
        } else {
            mMapTasks.get(getMapKey(url, mFile.getAbsolutePath())).addListener(listener);
        }
    }

    /**
     * The key is the plain concatenation hashed, so lookups hit only with the same url and the
     * absolute path used when adding.
     */
    private String getMapKey(String url, String path) {
        return NetWorkMd5.toMd5(url + path);
    }

    /**
     * Only a stopped task is restarted: a new thread is built from the old one's params, file,
     * name, key and listeners, and it reopens the file and uploads from byte 0.
     */
    @Override
    public void startTask(String url, String path) {
        if (isTaskExist(url, path) && mMapTasks.get(getMapKey(url, path)).isStop()) {
           SocketFileUpLoadThread oldTask = mMapTasks.get(getMapKey(url, path));
            SocketFileUpLoadThread uploadTask = new SocketFileUpLoadThread(url, oldTask.getmParams(), oldTask.getFile(), oldTask.getmFileName(), oldTask.getmKey(), oldTask.getListeners());
            mMapTasks.put(getMapKey(url, path), uploadTask);
            mExecutorService.submit(uploadTask);
        }
    }

    @Override
    public void stopAllTask() {
        Iterator<Map.Entry<String, SocketFileUpLoadThread>> iterator = mMapTasks.entrySet().iterator();
        while (iterator.hasNext()) {
            SocketFileUpLoadThread task = iterator.next().getValue();
            task.stopUpload();
        }
    }

    @Override
    public void stopTask(String url, String path) {
        if (isTaskExist(url, path)) {
            SocketFileUpLoadThread task = mMapTasks.get(getMapKey(url, path));
            task.stopUpload();
        }
    }

    /**
     * The thread is flagged but not waited for, so it may still send messages to its listeners
     * after the entry is gone.
     */
    @Override
    public synchronized void removeTask(String url, String path) {
        if (isTaskExist(url, path)) {
            mMapTasks.get(getMapKey(url, path)).stopUpload();
            mMapTasks.remove(getMapKey(url, path));
        }
    }

    @Override
    public void removeAllTask() {
        stopAllTask();
        mMapTasks.clear();
    }

    /**
     * A deleted file makes its task count as absent, so the lookup methods skip it while it stays
     * in the map.
     */
    @Override
    public boolean isTaskExist(String url, String path) {
        boolean isExist = false;
        File mFile = new File(path);
        if (mFile != null && mFile.exists() && mMapTasks.get(getMapKey(url, path)) != null) {
            isExist = true;
        }
        return isExist;
    }

    @Override
    public boolean isUploadSuccess(String url, String path) {
        boolean isSuccess = false;
        if (isTaskExist(url, path)) {
            isSuccess = mMapTasks.get(getMapKey(url, path)).isSuccess();
        }
        return isSuccess;
    }

    @Override
    public boolean isUploading(String url, String path) {
        boolean isUploading = false;
        if (isTaskExist(url, path)) {
            isUploading = mMapTasks.get(getMapKey(url, path)).isRunning();
        }
        return isUploading;
    }

    @Override
    public int getFileSize(String url, String path) {
        int size = 0;
        if (isTaskExist(url, path)) {
            size = mMapTasks.get(getMapKey(url, path)).getmFileSize();
        }
        return size;
    }

    /**
     * Bytes of the file uploaded so far, or 0 when the task isn't found.
     */
    @Override
    public int getDownloadSize(String url, String path) {
        int size = 0;
        if (isTaskExist(url, path)) {
            size = mMapTasks.get(getMapKey(url, path)).getmUploadSize();
        }
        return size;
    }

    /**
     * Counts tasks between onStart and onFinish; queued and finished tasks are not counted.
     */
    @Override
    public int getDownloadingTaskSize() {
        int size = 0;
        Iterator<Map.Entry<String, SocketFileUpLoadThread>> iterator = mMapTasks.entrySet().iterator();
        while (iterator.hasNext()) {
            boolean isRunning = iterator.next().getValue().isRunning();
            if (isRunning) {
                size = size + 1;
            }
        }
        return size;
    }

    @Override
    public int getAllTaskSize() {
        return mMapTasks.size();
    }

    @Override
    public void addListener(String url, String path, FileUploaderListener listener) {
        if (isTaskExist(url, path)) {
            mMapTasks.get(getMapKey(url, path)).addListener(listener);
        } else {
            NetWorkL.d(TAG, "task not exist addlistener failure");
        }
    }

    @Override
    public void removeListener(String url, String path, FileUploaderListener listener) {
        if (isTaskExist(url, path)) {
            mMapTasks.get(getMapKey(url, path)).removeListener(listener);
        } else {
            NetWorkL.d(TAG, "task not exist removeListener failure");
        }
    }

    @Override
    public void clearListeners(String url, String path) {
        if (isTaskExist(url, path)) {
            mMapTasks.get(getMapKey(url, path)).clearListeners();
        } else {
            NetWorkL.d(TAG, "task not exist clearListeners failure");
        }

    }

}
