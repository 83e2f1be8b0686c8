/*
 * Keeps a table of upload tasks keyed by a hash of URL plus absolute file path, and runs them on a
 * fixed thread pool. Adding a task for a pair whose task is still active only attaches the
 * listener; otherwise a new FileUpLoadThread replaces the entry and is submitted. Because the pool
 * runs the thread's run() directly, the upload executes on a pool thread, not as a started Thread.
 * Stop, restart and query calls find the task by the same pair, and each lookup also requires the
 * file to exist on disk.
 */
package com.welravia.network.file.upload;

import android.text.TextUtils;

import com.welravia.network.file.NetWorkMd5;
import com.welravia.network.log.NetWorkL;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileUpLoader implements FileUploaderInterfae, FileUploadConstant
{
	private final String TAG = FileUpLoader.class.getSimpleName();
	/**
	 * Form field name for the file part when callers give none.
	 */
	private final String DEF_KEY = "fileupload";
	private ExecutorService mExecutorService;
	private Map<String, FileUpLoadThread> mMapTasks;
	/**
	 * Shared instance, created lazily by getInstance().
	 */
	private static FileUpLoader mFileUpLoader;

	public FileUpLoader(int poolSize)
	{
		mExecutorService = Executors.newFixedThreadPool(poolSize);
		mMapTasks = new ConcurrentHashMap<String, FileUpLoadThread>();
	}

	/**
	 * Synchronized so concurrent first calls create only one instance; it uses
	 * DEF_THREADPOOL_SIZE, which is 1, so its uploads run one at a time.
	 */
	public synchronized static FileUpLoader getInstance()
	{
		if (mFileUpLoader == null)
		{
			mFileUpLoader = new FileUpLoader();
		}
		return mFileUpLoader;
	}
	
	public FileUpLoader()
	{
		this(DEF_THREADPOOL_SIZE);
	}

	public synchronized void addTask(String mUrl, File file, String uploadData,
			FileUploaderListener listener)
	{
		// Sends the file under its own name and the default field name.
		addTask(mUrl, file, file.getName(), DEF_KEY, uploadData, listener);
	}

	public synchronized void addTask(String mUrl, File file, String fileName, String key,
			String uploadData, FileUploaderListener listener)
	{
		// An empty URL, a null file or a missing file returns without notifying the listener.
		if (TextUtils.isEmpty(mUrl) || file == null || !file.exists())
		{
			NetWorkL.d(TAG, "url or file null");
			return;
		}
		// A task counts as active until onFinish() marks it stopped; a stopped, failed or finished
		// task is replaced by a new one.
		if (isTaskExist(mUrl, file.getAbsolutePath())
				&& !mMapTasks.get(getMapKey(mUrl, file.getAbsolutePath())).isStop())
		{
			mMapTasks.get(getMapKey(mUrl, file.getAbsolutePath())).addListener(listener);

		}
		else
		{

			Map<String, String> params = new HashMap<String, String>();
			// uploadData travels as a text form field named by DATA.
			params.put(DATA, uploadData);
			FileUpLoadThread mFileUpLoadThread = new FileUpLoadThread(mUrl,
					params, file, fileName, key, listener);
			mMapTasks.put(getMapKey(mUrl, file.getAbsolutePath()), mFileUpLoadThread);
			mExecutorService.submit(mFileUpLoadThread);
		}

	}

	public synchronized void addTask(String mUrl, Map<String, String> params,
			File file, String fileName, String key, FileUploaderListener listener)
	{
		// Unlike the overload above, this one uses file with no URL or file check first.
		if (isTaskExist(mUrl, file.getAbsolutePath())
				&& !mMapTasks.get(getMapKey(mUrl, file.getAbsolutePath())).isStop())
		{
			mMapTasks.get(getMapKey(mUrl, file.getAbsolutePath())).addListener(listener);
		}
		else
		{
			FileUpLoadThread mFileUpLoadThread = new FileUpLoadThread(mUrl,
					params, file, fileName, key, listener);
			mMapTasks.put(getMapKey(mUrl, file.getAbsolutePath()), mFileUpLoadThread);
			mExecutorService.submit(mFileUpLoadThread);
		}

	}

	/**
	 * URL and absolute path are joined before hashing, so the same file sent to two URLs gives two
	 * tasks.
	 */
	private String getMapKey(String mUrl, String filePath)
	{
		return NetWorkMd5.toMd5(mUrl + filePath);
	}

	@Override
	public void startTask(String mUrl, String filePath)
	{
		// Only a stopped task is restarted; since onFinish() marks every outcome stopped, this
		// also re-uploads a file that already succeeded. The new task copies the old one's
		// listeners and starts its byte count at zero.
		if (isTaskExist(mUrl, filePath) && mMapTasks.get(getMapKey(mUrl, filePath)).isStop())
		{
			FileUpLoadThread oldTask = mMapTasks.get(getMapKey(mUrl, filePath));
			FileUpLoadThread mFileUpLoadThread = new FileUpLoadThread(mUrl,
					oldTask.getmParams(), oldTask.getFile(), oldTask.getmFileName(), oldTask.getmKey(), oldTask.getListeners());
			mMapTasks.put(getMapKey(mUrl, filePath), mFileUpLoadThread);
			mExecutorService.submit(mFileUpLoadThread);
		}
	}

	@Override
	public void stopAllTask()
	{
		for (Map.Entry<String, FileUpLoadThread> entry : mMapTasks.entrySet())
		{
			// Only flags each task; each ends on its own pool thread.
			entry.getValue().stopUpload();
		}

	}

	@Override
	public void stopTask(String mUrl, String filePath)
	{
		if (isTaskExist(mUrl, filePath))
		{
			mMapTasks.get(getMapKey(mUrl, filePath)).stopUpload();
		}

	}

	@Override
	public synchronized void removeTask(String mUrl, String filePath)
	{
		if (isTaskExist(mUrl, filePath))
		{
			mMapTasks.get(getMapKey(mUrl, filePath)).stopUpload();
			// A removed task that has not yet finished still posts its final message to its
			// listeners.
			mMapTasks.remove(getMapKey(mUrl, filePath));
		}

	}

	@Override
	public void removeAllTask()
	{
		stopAllTask();
		// Tasks keep running until they notice the stop flag, but they no longer appear in
		// queries.
		mMapTasks.clear();
	}

	@Override
    public boolean isTaskExist(String mUrl, String filePath)
    {
		// Because the file must exist, a task whose file was deleted counts as absent, and every
		// lookup below then returns its default.
		File file = new File(filePath);
        if (file.exists() && mMapTasks.get(getMapKey(mUrl, filePath)) != null)
        {
            return true;
        }
        return false;
    }

	@Override
    public boolean isUploadSuccess(String mUrl, String filePath)
    {
		boolean isSuccess = false;
		if (isTaskExist(mUrl, filePath))
		{
			isSuccess = mMapTasks.get(getMapKey(mUrl, filePath)).isSuccess();
		}
		return isSuccess;
    }

	@Override
    public boolean isUploading(String mUrl, String filePath)
    {
		boolean isUploading = false;
		if (isTaskExist(mUrl, filePath))
		{
			isUploading = mMapTasks.get(getMapKey(mUrl, filePath)).isRunning();
		}
		return isUploading;
    }

	@Override
	public int getFileSize(String mUrl, String filePath)
	{
		int fileSize = 0;
		if (isTaskExist(mUrl, filePath))
		{
			fileSize = mMapTasks.get(getMapKey(mUrl, filePath)).getmFileSize();
		}
		return fileSize;
	}

	@Override
    public int getDownloadSize(String mUrl, String filePath)
    {
		// Reports the task's uploaded byte count, or 0 when there is no task.
		int downloadSize = 0;
		if (isTaskExist(mUrl, filePath))
		{
			downloadSize = mMapTasks.get(getMapKey(mUrl, filePath)).getmUploadSize();
		}
		return downloadSize;
    }

	@Override
    public int getDownloadingTaskSize()
    {
	    int num = 0;
	    for (Map.Entry<String, FileUpLoadThread> entry : mMapTasks.entrySet())
        {
            // Counts tasks between onStart() and onFinish(); queued tasks are not counted.
            if (entry.getValue().isRunning())
            {
                num++;
            }
        }
        return num;
    }

	@Override
    public int getAllTaskSize()
    {
	    return mMapTasks.size();
    }

	@Override
	public void addListener(String mUrl, String filePath, FileUploaderListener listener)
	{
		if (isTaskExist(mUrl, filePath))
		{
			mMapTasks.get(getMapKey(mUrl, filePath)).addListener(listener);
		}
		else
		{
			NetWorkL.d(TAG, "task not exist addlistener failure");
		}

	}

	@Override
	public void removeListener(String mUrl, String filePath, FileUploaderListener listener)
	{
		if (isTaskExist(mUrl, filePath))
		{
			mMapTasks.get(getMapKey(mUrl, filePath)).removeListener(listener);
		}
		else
		{
			NetWorkL.d(TAG, "task not exist removeListener failure");
		}

	}

	@Override
	public void clearListeners(String mUrl, String filePath)
	{
		if (isTaskExist(mUrl, filePath))
		{
			mMapTasks.get(getMapKey(mUrl, filePath)).clearListeners();
		}
		else
		{
			NetWorkL.d(TAG, "task not exist clearListeners failure");
		}

	}

}
