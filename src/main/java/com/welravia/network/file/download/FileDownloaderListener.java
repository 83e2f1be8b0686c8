/*
 * Callbacks for one download task, called by FileDownloadThread's Handler on the Looper thread
 * that created the task.
 */
package com.welravia.network.file.download;

public interface FileDownloaderListener
{
    public void onFailure(String sourceUrl);

    //成功下载,在这里可以统计下载的数据量
    public void onSuccess(String sourceUrl, String filePath, int downloadedSize, int fileSize);

    public void onStop(String sourceUrl);

    public void onStart(String sourceUrl);

    public void onUpdate(String sourceUrl, String filePath, int downloadedSize, int fileSize);

}
