/*
 * Operations of an upload manager, implemented by FileUpLoader, in which each task is addressed by
 * its URL and file path pair. The add, start, stop and remove methods change tasks; the others
 * query them or manage their listeners.
 */
package com.welravia.network.file.upload;

import java.io.File;
import java.util.Map;

public interface FileUploaderInterfae
{
     void addTask(String mUrl, File file, String uploadData,
            FileUploaderListener listener);

     void addTask(String mUrl, File file, String fileName,
             String key, String uploadData,
            FileUploaderListener listener);
     
     void addTask(String mUrl, Map<String, String> params,
             File file, String fileName, String key,
             FileUploaderListener listener);
     
    /**
     * In FileUpLoader this restarts a task only if its previous run has stopped.
     */
    void startTask(String mUrl, String filePath);
    
    void stopAllTask();

    void stopTask(String mUrl, String filePath);

    void removeTask(String mUrl, String filePath);
    
    void removeAllTask();

    boolean isTaskExist(String mUrl, String filePath);

    boolean isUploadSuccess(String mUrl, String filePath);

    boolean isUploading(String mUrl, String filePath);
    
    int getFileSize(String mUrl, String filePath);

    /**
     * FileUpLoader returns the uploaded byte count here.
     */
    int getDownloadSize(String mUrl, String filePath);
    
    /**
     * FileUpLoader counts only tasks that are currently running.
     */
    int getDownloadingTaskSize();
    
    int getAllTaskSize();

    void addListener(String mUrl, String filePath,
            FileUploaderListener listener);

    void removeListener(String mUrl, String filePath,
            FileUploaderListener listener);

    void clearListeners(String mUrl, String filePath);

}
