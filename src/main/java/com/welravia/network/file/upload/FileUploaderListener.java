/*
 * Callbacks for one upload, invoked by FileUpLoadThread's Handler on the Looper thread that built
 * the task.
 */
package com.welravia.network.file.upload;

public interface FileUploaderListener
{
    void onStart(String filePath);
    
    //notify ui upload success
    void onSuccess(String mUrl, String filePath, String resPonse, int doneSize,
            int totalSize);

    void onUpdate(String mUrl, String filePath, int doneSize, int totalSize);

    /**
     * Called for both the cancel and the stop code.
     */
    void onStop(String filePath);
    
    //notify ui upload failure
    void onFialure(String filePath);

}
