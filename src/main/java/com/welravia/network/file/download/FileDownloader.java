/*
 * Manages download tasks keyed by URL, at most one FileDownloadThread per URL, and runs them on a
 * fixed thread pool. The map from URL to thread lets each public operation find its task. addTask
 * and startTask replace a task only when its thread reports stopped, which onFinish sets after any
 * outcome. Otherwise they leave the running thread alone. Stop, remove and query calls look the
 * URL up and act on that thread. Listener calls reach the thread's own list.
 */
package com.welravia.network.file.download;

import android.text.TextUtils;

import com.welravia.network.log.NetWorkL;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 1.采取线程池的形式下载文件 2.支持以任务url为标示建立多个下载任务 可对每个任务进行
 * 开始 停止 删除等 3.每个url任务的下载状态监控采取 事件回调的监听形式 4.每个任务可有多个下载监听器，用于在界面同步展示
 * 5.每个下载任务的下载成功 失败 状态可以通过存在的listener的onSuccess 还是onFailure来得到
 * 
 */
public class FileDownloader implements FileDownloaderInterface, FileDownloadConstant {

	// 单例变量
	private static FileDownloader mFileDownloader;
	/**
	 * This public, non-final field is read only by the no-argument constructor, and it hides the
	 * interface constant of the same name.
	 */
	public static int DEF_THREADPOOL_SIZE = 5;

	/**
	 * The threads are run as Runnables by the pool and are never started as threads themselves.
	 * Beyond the pool size, tasks wait in the queue and still count as existing and not stopped.
	 */
	private ExecutorService mExecutorService;

	// 用来存放各个下载线程实体
	private Map<String, FileDownloadThread> mMapThreas;

	private final String TAG = FileDownloader.class.getSimpleName();

	/**
	 * 
	 * 获取单例模式的 FileDownloader 对象
	 * 
	 */
	public synchronized static FileDownloader getInstance() {
		// The instance is created lazily under the class lock. The public constructors can still
		// create further instances, each with its own pool and map.
		if (mFileDownloader == null) {
			mFileDownloader = new FileDownloader();
		}

		return mFileDownloader;
	}

	/**
	 * The map of tasks is a ConcurrentHashMap, so its iteration in the stop methods runs alongside
	 * additions and removals.
	 */
	public FileDownloader(int poolSize) {
		super();
		this.mExecutorService = Executors.newFixedThreadPool(poolSize);

		// 并发 hashmap
		mMapThreas = new ConcurrentHashMap<String, FileDownloadThread>();
	}

	public FileDownloader() {
		this(DEF_THREADPOOL_SIZE);

		NetWorkL.d(TAG, "new filedownloader");
	}

	@Override
	public synchronized void addTask(final String url, final String dir, final String fileName,
			final FileDownloaderListener listener) {
		// A call with any argument empty or null is dropped after logging, and no listener is
		// told.
		if (listener == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
			NetWorkL.d(TAG, "url or dir or name or listener null download failure");
			return;
		}

		// 若不存在当前任务，则新建
		if (!isTaskExist(url)) {
			FileDownloadThread imp = new FileDownloadThread(url, dir, fileName, listener);
			mMapThreas.put(url, imp);
			mExecutorService.submit(imp);
			NetWorkL.d(TAG, "tast not exist,addtask success :" + url);
			return;
		}

		// 若存在当前任务,且没有在下载中，则直接替换一个线程序
		if (mMapThreas.get(url).isStopDownload()) {
			FileDownloadThread imp = new FileDownloadThread(url, dir, fileName, listener);
			mMapThreas.put(url, imp);
			mExecutorService.submit(imp);
			NetWorkL.d(TAG, "addtask exist success :" + url);
		} else {
			// 若存在当前任务,且在下载中，则添加监听器
			addListener(url, listener);
			// The dir and fileName of this call are ignored; the running task keeps its own.
			NetWorkL.d(TAG, "addtask failure , url thread exist and downloading :" + url);
		}

		return;
	}

	@Override
	public synchronized void startTask(String url) {

		if (isTaskExist(url)) {// 存在url线程
			if (mMapThreas.get(url).isStopDownload()) {// 该线程已经停止，则重新开始
				// The new thread reuses the old one's directory, its resolved file name and a copy
				// of its listeners.
				FileDownloadThread imp = new FileDownloadThread(mMapThreas.get(url).getUrl(), mMapThreas.get(url)
						.getDir(), mMapThreas.get(url).getFileName(), mMapThreas.get(url).getListeners());
				mMapThreas.put(url, imp);
				mExecutorService.submit(imp);
			} else {// 这个线程已经 正在进行下载操作
				NetWorkL.d(TAG, "tast exist and task is downloading :" + url);
			}
		} else {
			NetWorkL.d(TAG, "startTask failure ,task not exist" + url);
		}
	}

	/**
	 * This method is not synchronized, and the stopped tasks stay in the map, where startTask or
	 * addTask can rerun them.
	 */
	@Override
	public void stopAllTask() {
		for (Map.Entry<String, FileDownloadThread> entry : mMapThreas.entrySet()) {
			mMapThreas.get(entry.getKey()).stopDownload();
		}
	}

	@Override
	public void stopAllTaskAndClear() {
		for (Map.Entry<String, FileDownloadThread> entry : mMapThreas.entrySet()) {
			mMapThreas.get(entry.getKey()).stopDownload();
		}

		mMapThreas.clear();
	}

	@Override
	public void stopTask(String url) {
		if (isTaskExist(url)) {
			mMapThreas.get(url).stopDownload();
		} else {
			NetWorkL.d(TAG, "stop Task failure,task not exist:" + url);
		}
	}

	@Override
	public void removeTask(String url) {
		// Once the task is removed, the query methods return false or 0 for this URL.
		if (isTaskExist(url)) {
			// 先停止下载
			stopTask(url);

			// 再删除任务
			mMapThreas.remove(url);
		} else {
			NetWorkL.d(TAG, "stop Task failure,task not exist:" + url);
		}
	}

	@Override
	public boolean isTaskExist(String url) {
		if (mMapThreas.get(url) != null)
			return true;

		return false;
	}

	@Override
	public boolean isDownloadSuccess(String url) {

		if (isTaskExist(url)) {
			return mMapThreas.get(url).isDownloadSuccess();
		} else {
			NetWorkL.d(TAG, "task not exist");
		}

		return false;
	}

	@Override
	public boolean isDownloading(String url) {
		if (isTaskExist(url)) {
			return mMapThreas.get(url).isDownloading();
		} else {
			NetWorkL.d(TAG, "task not exist");
		}

		return false;
	}

	@Override
	public void addListener(String url, FileDownloaderListener listener) {
		if (isTaskExist(url)) {
			mMapThreas.get(url).addListener(listener);
		} else {
			NetWorkL.d(TAG, "task not exist:" + url);
		}
	}

	@Override
	public void removeListener(String url, FileDownloaderListener listener) {
		if (isTaskExist(url)) {
			mMapThreas.get(url).removeListener(listener);
		} else {
			NetWorkL.d(TAG, "remove listener failure task not exist:" + url);
		}

	}

	@Override
	public void clearListeners(String url) {
		if (isTaskExist(url)) {
			mMapThreas.get(url).clearListeners();
		} else {
			NetWorkL.d(TAG, "remove listener failure task not exist:" + url);
		}
	}

	@Override
	public int getAllTaskSize() {
		return mMapThreas.size();
	}

	@Override
	public int getFileSize(String url) {
		// Returns 0 for an unknown URL or a task whose response has not arrived yet, and -1 when
		// the server gave no length.
		int result = 0;

		if (mMapThreas.get(url) != null) {
			result = mMapThreas.get(url).getmFileSize();
		}

		return result;
	}

	@Override
	public int getDownloadSize(String url) {
		int result = 0;

		if (mMapThreas.get(url) != null) {
			result = mMapThreas.get(url).getmDownloadSize();
		}

		return result;
	}
}
