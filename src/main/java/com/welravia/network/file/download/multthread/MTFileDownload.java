/*
 * Downloads one URL into a preallocated temp file in the target directory, fetching up to three
 * byte ranges in parallel on inner threads. run probes the size and range support, checks the
 * stored records to decide whether to resume, starts the threads, then polls every 500 ms. Each
 * poll writes changed per-thread lengths through MTFileService and posts progress. The threads
 * share mThreadData and mDownloadSize through the synchronized append, and coordinate through the
 * volatile stop and failure flags. Callbacks are posted through a Handler, and on success the temp
 * file is renamed to dir/fileName.
 */
package com.welravia.network.file.download.multthread;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welravia.network.NetWorkApp;
import com.welravia.network.connect.common.NetWorkStatus;
import com.welravia.network.file.NetWorkMd5;
import com.welravia.network.file.download.FileDownloadConstant;
import com.welravia.network.file.download.FileDownloaderListener;
import com.welravia.network.log.NetWorkL;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * MTFileDownload: 一个文件的多线程下载任务，由MTFileDownLoader的线程池执行
 * <p/>
 * 1.文件按线程数分块，每条线程用Range下载自己的一块，写入临时文件 md5(url).temp
 * 2.每条线程已下载的长度记录在数据库(MTFileService)，停止或失败后再次下载时从记录处继续
 * 3.下载完成后临时文件改名为 dir/fileName，并删除线程记录
 * 4.服务器不支持Range时用单线程从头下载
 * 
 */
public class MTFileDownload implements Runnable {

    private final String TAG = MTFileDownload.class.getSimpleName();

    // 默认下载线程数
    private static final int THREAD_NUM = 3;
    // 检查进度、保存记录的间隔（毫秒）
    private static final int CHECK_INTERVAL = 500;

    private String mUrl;
    private String mDir;
    private String mFileName;
    /**
     * Built from the URL alone, so it does not change with fileName; the resume check compares the
     * stored save path instead.
     */
    private String mTempFileName;

    // listener容器，可在下载中增删
    private List<FileDownloaderListener> mListeners = new CopyOnWriteArrayList<FileDownloaderListener>();

    // callbacks run on the looper of the thread that created the task (main looper if it has none)
    private Handler mHandler;

    /**
     * Set by stopDownLoad and also by onFinish, so isStopDownLoad returns true after any result,
     * success included.
     */
    private volatile boolean mStopDownload;
    /**
     * True only from the start of the real work until onFinish, which resets it on every exit
     * path.
     */
    private volatile boolean isRunning;
    private volatile boolean mIsSuccess;
    // set by a download thread that failed; the others then stop too
    private volatile boolean mThreadFailed;

    /**
     * An int, so the probe cannot hold a size above Integer.MAX_VALUE; such a size parses as a
     * NumberFormatException, the fallback getContentLength gives -1, and run reports failure.
     */
    private int mFileSize;
    /**
     * Sum of all thread lengths, including bytes restored from the records; compared against
     * mFileSize to detect short downloads.
     */
    private int mDownloadSize;
    // 线程id -> 已下载长度
    private Map<Integer, Integer> mThreadData = new ConcurrentHashMap<Integer, Integer>();

    public MTFileDownload(String url, String dir, String fileName, FileDownloaderListener listener) {
        init(url, dir, fileName);
        // A null listener is skipped, so the task can run with no listeners at all.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * The listeners are copied, so later changes to the given list do not reach this task.
     */
    public MTFileDownload(String url, String dir, String fileName, List<FileDownloaderListener> listeners) {
        init(url, dir, fileName);
        if (listeners != null) {
            mListeners.addAll(listeners);
        }
    }

    private void init(String url, String dir, String fileName) {
        this.mUrl = url;
        this.mFileName = fileName;
        // "/sdcard/dl/" becomes "/sdcard/dl"
        this.mDir = dir != null && dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
        this.mTempFileName = NetWorkMd5.toMd5(url) + FileDownloadConstant.TEMP_FILE_TYPE;
        Looper looper = Looper.myLooper();
        this.mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void run() {
        // stopped before the pool ran it
        if (mStopDownload) {
            // This path posts DOWNLOAD_STOP without a preceding DOWNLOAD_START.
            NetWorkL.d(TAG, "canceled before download");
            onFinish(FileDownloadConstant.DOWNLOAD_STOP);
            return;
        }
        isRunning = true;

        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mDir) || TextUtils.isEmpty(mFileName)) {
            NetWorkL.d(TAG, "url or dir or name null");
            onFinish(FileDownloadConstant.DOWNLOAD_FAILURE);
            return;
        }
        if (!NetWorkStatus.isNetworkAvailable(NetWorkApp.getApplication())) {
            NetWorkL.d(TAG, "no network download file failure");
            onFinish(FileDownloadConstant.DOWNLOAD_FAILURE);
            return;
        }
        notifyListeners(FileDownloadConstant.DOWNLOAD_START);

        try {
            // 获取文件大小，并判断服务器是否支持Range
            boolean rangeSupported = probeFile();
            // Covers a non-200/206 probe (size set to 0) and an unknown Content-Length (-1).
            if (mFileSize <= 0) {
                NetWorkL.d(TAG, "file size unknown download failure:" + mUrl);
                onFinish(FileDownloadConstant.DOWNLOAD_FAILURE);
                return;
            }
            // Without range support one thread fetches bytes 0 to size-1 and accepts a plain 200
            // reply.
            int threadNum = rangeSupported ? THREAD_NUM : 1;

            File dir = new File(mDir);
            if (!dir.exists()) {
                // The mkdirs result is not checked; if the directory is missing, opening the temp
                // file throws and the catch reports failure.
                dir.mkdirs();
            }
            File tempFile = new File(mDir, mTempFileName);
            String savePath = getFilePath();

            MTFileService fs = MTFileService.getInstance();
            Map<Integer, Integer> data = fs.getThreadData(mUrl);
            // Resumes only from records of this same file: same size, same save path, same thread
            // count, and the temp file still there.
            boolean resume = rangeSupported && data.size() == threadNum
                    && fs.getTotalLengthByUrl(mUrl) == mFileSize
                    && savePath.equals(fs.getSavePathByUrl(mUrl))
                    && tempFile.exists() && tempFile.length() == mFileSize;
            // A fresh start deletes old rows, writes a zero length for each thread id from 1 to
            // threadNum, and sizes the temp file to the full length so each thread can seek
            // straight to its block.
            if (!resume) {
                fs.deleteThread(mUrl);
                fs.deletefileinfo(mUrl);
                data = new HashMap<Integer, Integer>();
                for (int i = 1; i <= threadNum; i++) {
                    data.put(i, 0);
                }
                fs.saveThreads(mUrl, data);
                RandomAccessFile raf = new RandomAccessFile(tempFile, "rwd");
                raf.setLength(mFileSize);
                raf.close();
            }
            // Saved on every run, so the next run's resume check compares against this size and
            // path.
            fs.saveOrUpdateTotalLength(mFileSize, mUrl, savePath);

            mThreadData.clear();
            mThreadData.putAll(data);
            mDownloadSize = 0;
            // Example: recorded lengths 300, 0 and 120 start the counter at 420.
            for (int len : data.values()) {
                mDownloadSize += len;
            }
            NetWorkL.d(TAG, "download prepare threads:" + threadNum + " resume:" + resume + " downloaded:" + mDownloadSize);

            // 每条线程下载的块大小，最后一块可能小一些
            int block = (mFileSize + threadNum - 1) / threadNum;
            DownloadThread[] threads = new DownloadThread[threadNum];
            for (int i = 1; i <= threadNum; i++) {
                // The recorded length moves the start forward; thread 2 with 100 bytes recorded
                // begins at 434. This relies on ids 1 to threadNum being present in mThreadData.
                int start = block * (i - 1) + mThreadData.get(i);
                int end = Math.min(block * i, mFileSize) - 1;
                threads[i - 1] = new DownloadThread(i, start, end, tempFile);
                threads[i - 1].start();
            }

            // A copy of the last saved lengths, so saveProgress writes only the entries that
            // changed.
            Map<Integer, Integer> saved = new HashMap<Integer, Integer>(mThreadData);
            int lastSize = mDownloadSize;
            boolean notFinish = true;
            while (notFinish) {
                // The sleep comes before the check, so the pass that finds every thread finished
                // still runs saveProgress; the final lengths of a stopped or failed run are
                // therefore stored for resuming.
                Thread.sleep(CHECK_INTERVAL);
                notFinish = false;
                for (DownloadThread thread : threads) {
                    if (!thread.isFinished()) {
                        notFinish = true;
                    }
                }
                saveProgress(fs, saved);
                if (mDownloadSize != lastSize) {
                    lastSize = mDownloadSize;
                    notifyListeners(FileDownloadConstant.DOWNLOAD_UPDATE);
                }
            }

            // Stop is checked before failure, so a stopped run reports DOWNLOAD_STOP even though
            // its byte count is short.
            if (mStopDownload) {
                NetWorkL.d(TAG, "download file stop:" + mUrl);
                onFinish(FileDownloadConstant.DOWNLOAD_STOP);
                return;
            }
            // Also catches a run that ended without any flagged error but wrote fewer bytes than
            // the probed size.
            if (mThreadFailed || mDownloadSize < mFileSize) {
                NetWorkL.d(TAG, "download file failure:" + mUrl);
                onFinish(FileDownloadConstant.DOWNLOAD_FAILURE);
                return;
            }

            // 把temp文件改名成需求的文件
            File file = new File(savePath);
            if (file.exists()) {
                file.delete();
            }
            // When the rename fails, the temp file and records stay in place, and the resume check
            // can pass on the next run.
            if (!tempFile.renameTo(file)) {
                NetWorkL.d(TAG, "rename temp file failure:" + savePath);
                onFinish(FileDownloadConstant.DOWNLOAD_FAILURE);
                return;
            }
            // 下载完成，删除线程记录
            fs.deleteThread(mUrl);
            mIsSuccess = true;
            NetWorkL.d(TAG, "download file success:" + savePath);
            onFinish(FileDownloadConstant.DOWNLOAD_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkL.e(TAG, e.getMessage());
            onFinish(FileDownloadConstant.DOWNLOAD_FAILURE);
        }
    }

    /**
     * Requests "bytes=0-" and reads the file size. A 206 answer means ranges are supported.
     */
    private boolean probeFile() throws IOException {
        HttpURLConnection http = openConnection();
        try {
            // "bytes=0-" asks for the whole file, so a 206 reply also proves the server honours
            // ranges.
            http.setRequestProperty("Range", "bytes=0-");
            int code = http.getResponseCode();
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                // Content-Range: bytes 0-999/1000
                String range = http.getHeaderField("Content-Range");
                if (range != null && range.lastIndexOf('/') >= 0) {
                    try {
                        // Takes the total after the last '/'; a "*" total or bad number falls back
                        // to Content-Length, which for a 0- range equals the total.
                        mFileSize = Integer.parseInt(range.substring(range.lastIndexOf('/') + 1).trim());
                    } catch (NumberFormatException e) {
                        mFileSize = http.getContentLength();
                    }
                } else {
                    mFileSize = http.getContentLength();
                }
                return true;
            } else if (code == HttpURLConnection.HTTP_OK) {
                mFileSize = http.getContentLength();
                return false;
            }
            NetWorkL.d(TAG, "response code not correct:" + code);
            mFileSize = 0;
            return false;
        } finally {
            http.disconnect();
        }
    }

    /**
     * The probe and every thread request use these same headers; only a connect timeout is set.
     */
    private HttpURLConnection openConnection() throws IOException {
        URL url = new URL(mUrl);
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setConnectTimeout(FileDownloadConstant.CONNECT_TIMEOUT);
        http.setRequestMethod("GET");
        http.setRequestProperty("Accept", "*/*");
        http.setRequestProperty("Accept-Language", "zh-CN");
        http.setRequestProperty("Referer", mUrl);
        http.setRequestProperty("Charset", "UTF-8");
        http.setRequestProperty("Connection", "Keep-Alive");
        return http;
    }

    // writes every thread length that changed since the last save
    private void saveProgress(MTFileService fs, Map<Integer, Integer> saved) {
        for (Map.Entry<Integer, Integer> entry : mThreadData.entrySet()) {
            // Integer values are compared with equals, and saved is updated so the same length is
            // not written again on the next poll.
            if (!entry.getValue().equals(saved.get(entry.getKey()))) {
                fs.updateThreads(mUrl, entry.getKey(), entry.getValue());
                saved.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Each thread touches only its own mThreadData entry; the lock keeps concurrent += on
     * mDownloadSize from losing bytes.
     */
    private synchronized void append(int threadId, int size) {
        mThreadData.put(threadId, mThreadData.get(threadId) + size);
        mDownloadSize += size;
    }

    /**
     * Reports the result once and marks the task stopped, so MTFileDownLoader may replace it.
     * The temp file and the records are kept after a stop or failure, for resuming.
     */
    private void onFinish(int result) {
        // Setting the stop flag also makes any threads still reading exit their loops.
        mStopDownload = true;
        isRunning = false;
        notifyListeners(result);
    }

    private void notifyListeners(final int what) {
        // These values are read now, so a posted callback reports the numbers from the moment it
        // was queued, not later ones.
        final String url = mUrl;
        final String filePath = getFilePath();
        final int downloadSize = mDownloadSize;
        final int fileSize = mFileSize;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mListeners is a CopyOnWriteArrayList, so a listener may add or remove listeners
                // inside its callback.
                for (FileDownloaderListener listener : mListeners) {
                    switch (what) {
                        case FileDownloadConstant.DOWNLOAD_START:
                            listener.onStart(url);
                            break;
                        case FileDownloadConstant.DOWNLOAD_UPDATE:
                            listener.onUpdate(url, filePath, downloadSize, fileSize);
                            break;
                        case FileDownloadConstant.DOWNLOAD_SUCCESS:
                            listener.onSuccess(url, filePath, downloadSize, fileSize);
                            break;
                        case FileDownloadConstant.DOWNLOAD_FAILURE:
                            listener.onFailure(url);
                            break;
                        case FileDownloadConstant.DOWNLOAD_STOP:
                            listener.onStop(url);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 停止下载；正在下载时由下载线程结束后回调onStop
     */
    public void stopDownLoad() {
        // Threads see this between reads; run reports DOWNLOAD_STOP after its next poll finds all
        // threads finished, up to about 500 ms later.
        mStopDownload = true;
    }

    public boolean isStopDownLoad() {
        return mStopDownload;
    }

    public boolean isDownloading() {
        return isRunning;
    }

    public boolean isDownloadSuccess() {
        return mIsSuccess;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getDir() {
        return mDir;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        // init strips one trailing '/' from mDir, so the join does not produce a double slash for
        // a directory like "/sdcard/dl/".
        return mDir + "/" + mFileName;
    }

    public List<FileDownloaderListener> getListeners() {
        return mListeners;
    }

    public void addListener(FileDownloaderListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(FileDownloaderListener listener) {
        mListeners.remove(listener);
    }

    public void clearListeners() {
        mListeners.clear();
    }

    /**
     * 下载文件的一块 [startPos, endPos]，写入临时文件的对应位置
     */
    private class DownloadThread extends Thread {
        private final int threadId;
        /**
         * Advances as bytes are written, so it always points at the next unwritten byte of this
         * block.
         */
        private int startPos;
        private final int endPos;
        private final File saveFile;
        /**
         * Set in the finally block, so the poll loop sees every outcome, including an early
         * failure return.
         */
        private volatile boolean finished;

        DownloadThread(int threadId, int startPos, int endPos, File saveFile) {
            this.threadId = threadId;
            this.startPos = startPos;
            this.endPos = endPos;
            this.saveFile = saveFile;
        }

        boolean isFinished() {
            return finished;
        }

        @Override
        public void run() {
            // this block is already complete
            if (startPos > endPos) {
                finished = true;
                return;
            }
            HttpURLConnection http = null;
            InputStream inStream = null;
            RandomAccessFile threadFile = null;
            try {
                http = openConnection();
                http.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
                int code = http.getResponseCode();
                // 200 is only right when this thread downloads the whole file
                if (code != HttpURLConnection.HTTP_PARTIAL
                        && !(code == HttpURLConnection.HTTP_OK && startPos == 0 && endPos == mFileSize - 1)) {
                    NetWorkL.d(TAG, "thread " + threadId + " response code not correct:" + code);
                    mThreadFailed = true;
                    return;
                }
                inStream = http.getInputStream();
                threadFile = new RandomAccessFile(saveFile, "rwd");
                threadFile.seek(startPos);
                byte[] buffer = new byte[FileDownloadConstant.WRITE_SPEED];
                // Reads are capped by the bytes still owed, so a thread never writes past endPos
                // into the next block.
                int remaining = endPos - startPos + 1;
                int offset;
                // Checking mThreadFailed here makes one thread's failure stop the others at their
                // next read.
                while (remaining > 0 && !mStopDownload && !mThreadFailed
                        && (offset = inStream.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
                    threadFile.write(buffer, 0, offset);
                    remaining -= offset;
                    startPos += offset;
                    append(threadId, offset);
                }
                // the stream ended before the block was complete
                if (remaining > 0 && !mStopDownload) {
                    mThreadFailed = true;
                }
            } catch (Exception e) {
                NetWorkL.e(TAG, "thread " + threadId + " " + e.getMessage());
                mThreadFailed = true;
            } finally {
                if (threadFile != null) {
                    try {
                        threadFile.close();
                    } catch (IOException ignored) {
                    }
                }
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (http != null) {
                    http.disconnect();
                }
                finished = true;
            }
        }
    }
}
