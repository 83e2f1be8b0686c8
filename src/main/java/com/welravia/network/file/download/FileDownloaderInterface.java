package com.welravia.network.file.download;

/**
 * 
 * 用于下载文件的代理类,使用接口约定
 * 
 */
public interface FileDownloaderInterface {

	/**
	 * 
	 * 1.把一个文件加入下载队列中,并开始下载
	 * 2.url、dir、name、listener任一为空时不添加任务
	 * 3.若该任务已存在且正在下载中，则只添加监听器
	 * 
	 * @param url
	 * @param dir
	 * @param name
	 * @param Listener
	 */
	void addTask(String url, String dir, String name, FileDownloaderListener Listener);

	/**
	 * 开始某个下载任务
	 * 
	 * @param sourceUrl
	 */
	void startTask(String sourceUrl);

	/**
	 * 停止所有下载任务
	 */
	void stopAllTask();

	/**
	 * 停止并清空列表 所有下载任务
	 */
	void stopAllTaskAndClear();

	/**
	 * 停止某个下载任务
	 * 
	 * @param sourceUrl
	 */
	void stopTask(String sourceUrl);

	/**
	 * 删除某个下载任务
	 * 
	 * @param sourceUrl
	 */
	void removeTask(String sourceUrl);

	/**
	 * 判断某个任务是否存在
	 * 
	 * @param sourceUrl
	 */
	boolean isTaskExist(String sourceUrl);

	/**
	 * 判断某个下载任务是否成功了
	 * 
	 * @param sourceUrl
	 */
	boolean isDownloadSuccess(String sourceUrl);

	/**
	 * 判断某个下载任务是否正在下载中
	 * 
	 * @param sourceUrl
	 */
	boolean isDownloading(String sourceUrl);

	/**
	 * In FileDownloader, these listener methods act only on an existing task; for an unknown url
	 * they only log.
	 */
	void addListener(String sourceUrl, FileDownloaderListener listener);

	void removeListener(String sourceUrl, FileDownloaderListener listener);

	/**
	 * Removes every listener, so later results from that task reach no one.
	 */
	void clearListeners(String sourceUrl);

	/***
	 * 
	 * 获取某个任务的文件大小
	 * 
	 * @param sourceUrl
	 */
	int getFileSize(String sourceUrl);

	/**
	 * 
	 * 获取某个任务当前的下载大小
	 * 
	 * @param sourceUrl
	 */
	int getDownloadSize(String sourceUrl);

	/**
	 * 
	 * 获取总共的下载任务量
	 */
	int getAllTaskSize();
}
