/*
 * Downloads one URL into a directory and reports its progress to listeners. run() checks the
 * inputs and the network, then opens a GET. It picks the file name, preferring the given one and
 * otherwise the server's. It streams the body in 50 KB chunks into a temp file named from the
 * URL's MD5, then renames that file on success. Each state change is posted as a Message to a
 * Handler built in the constructor. That Handler calls the listeners on its own Looper thread.
 * onFinish marks the thread stopped after any outcome, and FileDownloader reads that flag to
 * decide whether a URL's task may be replaced.
 */
package com.welravia.network.file.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welravia.network.NetWorkApp;
import com.welravia.network.connect.common.NetWorkStatus;
import com.welravia.network.file.NetWorkMd5;
import com.welravia.network.log.NetWorkL;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * 
 *          1.下载类 2.handler收到的是下载的状态信息，也可以自行的修改下载代码来完成自己的下载状态，达到统计下载条数，信息等的目的
 * 
 */
 class FileDownloadThread extends Thread {

	private final String TAG = FileDownloadThread.class.getSimpleName();

	/**
	 * This URL identifies the task in FileDownloader's map and also names the temp file.
	 */
	private String mUrl;
	/**
	 * When this is empty, run() fills it with the last path segment of the server's name.
	 */
	private String mFileName;
	/**
	 * This Handler is bound to the Looper of the thread that ran the constructor, and the listener
	 * callbacks run on that thread.
	 */
	private Handler mHandler;
	/**
	 * The path is stored without a trailing slash, so every path built as mDir + "/" + name has a
	 * single separator.
	 */
	private String mDir;

	// 下好了多少字节了
	private int mDownloadSize = 0;
	// 一共多少字节了
	private int mFileSize = 0;
	/**
	 * Set by stopDownload and by every onFinish call, so it is true after success, failure or
	 * cancel alike. The read loop polls it between chunks.
	 */
	private boolean mStopDownload;
	/**
	 * Holds mDownloadSize as it was at the last UPDATE message, and is the baseline for the next
	 * percentage check.
	 */
	private int mDownloadOffset = 0;

	// 是否正在下载
	private boolean isRunning;

	/**
	 * Set only when the read loop reached end of stream without being stopped.
	 */
	private boolean mIsSuccess;

	// listener容器
	private List<FileDownloaderListener> mListeners = new ArrayList<FileDownloaderListener>();

	// 临时文件
	private String tempFileName;

	/**
	 * Holds the filename from Content-Disposition, or else the URL path and query.
	 */
	private String mFileNameInServer;

	/**
	 * 
	 * 1.构造函数 2.handler 收到的result是:下载的状态信息,bundle 中的key"downloadsize",可以取得下载大小的字节数
	 * 
	 * @param url
	 * @param dir
	 * @param name
	 */
	protected FileDownloadThread(String url, String dir, String name) {
		// The no-argument Handler constructor needs a Looper, so this constructor, like the other
		// two, must run on a thread that has one, such as the main thread. This constructor also
		// starts with no listeners.
		this.mUrl = url;
		this.mFileName = name;
		this.mHandler = getListenerHandler();
		// For example, "/sdcard/dl/" becomes "/sdcard/dl". Only one trailing slash is removed.
		this.mDir = dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;

		createFileIfNotExist(dir);

		// The same URL always maps to the same temp name, whatever file name is requested.
		tempFileName = NetWorkMd5.toMd5(url) + FileDownloadConstant.TEMP_FILE_TYPE;
	}

	protected FileDownloadThread(String url, String dir, String name, FileDownloaderListener listener) {
		this.mUrl = url;
		this.mFileName = name;
		this.mListeners.add(listener);

		this.mHandler = getListenerHandler();
		this.mDir = dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;

		createFileIfNotExist(dir);

		tempFileName = NetWorkMd5.toMd5(url) + FileDownloadConstant.TEMP_FILE_TYPE;
	}

	protected FileDownloadThread(String url, String dir, String name, List<FileDownloaderListener> listeners) {
		this.mUrl = url;
		this.mFileName = name;
		// addAll copies the references into this thread's own list, so later changes to the source
		// list do not reach this thread. startTask relies on this when it passes the previous
		// thread's list.
		this.mListeners.clear();
		this.mListeners.addAll(listeners);

		this.mHandler = getListenerHandler();
		this.mDir = dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;

		createFileIfNotExist(dir);

		tempFileName = NetWorkMd5.toMd5(url) + FileDownloadConstant.TEMP_FILE_TYPE;
	}

	@Override
	public void run() {
		super.run();

		// This branch covers a stop that came while the task was still queued in the pool, before
		// any connection is made.
		if (mStopDownload) { // canceled before downlad
			NetWorkL.d(TAG, "canceled before downlad");
			onFinish(FileDownloadConstant.DOWNLOAD_STOP);
			return;
		}

		isRunning = true;

		// 判断传进来的数据是否是合法的
		if (!checkData()) {
			NetWorkL.d(TAG, "checkData error");
			onFinish(FileDownloadConstant.DOWNLOAD_FAILURE);
			return;
		}

		// The check is made against the application context. A failure here is reported as FAILURE
		// before any START message is sent.
		if (!NetWorkStatus.isNetworkAvailable(NetWorkApp.getApplication())) {
			NetWorkL.d(TAG, "no network download file failure");
			onFinish(FileDownloadConstant.DOWNLOAD_FAILURE);
			return;
		}
		// 通知开始下载
		onStart();

		InputStream inStream = null;
		RandomAccessFile threadfile = null;
		HttpURLConnection http = null;

		try {
			URL url = new URL(mUrl);
			http = (HttpURLConnection) url.openConnection();

			http.setConnectTimeout(FileDownloadConstant.CONNECT_TIMEOUT);
			http.setRequestMethod("GET");

			http.setRequestProperty("Accept",
					"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			http.setRequestProperty("Accept-Language", "zh-CN");
			http.setRequestProperty("Referer", url.toString());
			http.setRequestProperty("Charset", "UTF-8");
			http.setRequestProperty("Connection", "Keep-Alive");

			// Any status except 200 returns early. The finally block still closes and disconnects,
			// but the FAILURE at the end is not reached, because onFinish has already been called.
			http.connect();

			if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
				onFinish(FileDownloadConstant.DOWNLOAD_FAILURE);
				NetWorkL.d(TAG, "response code not correct:" + http.getResponseCode());
				return;
			}

			// 文件大小
			mFileSize = http.getContentLength();
			URL absUrl = http.getURL();
			NetWorkL.d(TAG, "absUrl:" + absUrl);
			// 从http头部取得 文件名
			mFileNameInServer = DownloadHelper.getFileNameOfDisposition(http.getHeaderField("Content-Disposition"));
			if (TextUtils.isEmpty(mFileNameInServer)) {
				mFileNameInServer = absUrl.getFile();
			}

			// 若没有给出文件名，且服务端也没有返回文件名时，则下载失败，结束
			if (TextUtils.isEmpty(mFileName) && TextUtils.isEmpty(mFileNameInServer)) {
				NetWorkL.e(TAG, " no file name");
				onFinish(FileDownloadConstant.DOWNLOAD_FAILURE);
				return;
			}

			if (TextUtils.isEmpty(mFileName)) {
				// File.getName keeps only the last segment, so "/f/a.apk?v=2" becomes "a.apk?v=2".
				String serverFileName = new File(mFileNameInServer).getName();
				// A server name that would not land directly in mDir, such as "..", fails the
				// download.
				if (!isFileInDir(serverFileName)) {
					NetWorkL.e(TAG, " invalid file name:" + mFileNameInServer);
					onFinish(FileDownloadConstant.DOWNLOAD_FAILURE);
					return;
				}
				mFileName = serverFileName;
			}

			NetWorkL.d(TAG, "mFileName:" + mFileName);
			inStream = http.getInputStream();

			NetWorkL.d(TAG, "download prepare");

			// 每个循环WRITE_SPEED个字节
			byte[] buffer = new byte[FileDownloadConstant.WRITE_SPEED];

			File baseDir = new File(mDir);
			if (!baseDir.exists()) {
				baseDir.mkdirs();
			}

			// 下载到一个临时的temp文件，等结束了改名字（从文件开头写入）
			threadfile = new RandomAccessFile(mDir + "/" + tempFileName, "rwd");
			// Mode "rwd" writes content through to storage on each write. Writing starts at offset
			// 0, so each run starts over rather than resuming.
			threadfile.seek(0);

			// The stop flag is checked before and after each blocking read, so a chunk that was
			// read just as a stop arrived is dropped rather than written.
			while (!mStopDownload) {
				int offset = inStream.read(buffer, 0, FileDownloadConstant.WRITE_SPEED);
				if (offset == -1)
					break;
				if (mStopDownload)
					break;
				threadfile.write(buffer, 0, offset);
				mDownloadSize += offset;
				// This is called for every chunk, and onUpdate throttles the UPDATE messages by
				// percentage.
				onUpdate();
				NetWorkL.d(TAG, "download size= " + mDownloadSize);
			}
			// The temp file is closed before the rename. The finally block closes it again, and a
			// second close has no effect.
			threadfile.close();
			inStream.close();

			// 如果指定了停止下载，则结束
			if (mStopDownload) {
				// onFinish(STOP) deletes the partial temp file.
				NetWorkL.d(TAG, "download file cancel ");
				onFinish(FileDownloadConstant.DOWNLOAD_STOP);
				return;
			}

			NetWorkL.d(TAG, "download file success ");
			// The flag is set before the rename, and the rename puts the temp file at mFileName
			// inside mDir.
			mIsSuccess = true;
			File file = new File(mDir + "/" + tempFileName);
			// 把temp文件改名成需求的文件
			file.renameTo(new File(mDir, mFileName));
			onFinish(FileDownloadConstant.DOWNLOAD_SUCCESS);

			return;
		} catch (ProtocolException e) {
			e.printStackTrace();
			NetWorkL.d(TAG, e.getMessage());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			NetWorkL.d(TAG, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			NetWorkL.d(TAG, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			NetWorkL.d(TAG, e.getMessage());
		} finally {
			// 读写中途出错时也关闭临时文件和输入流，并断开连接
			try {
				if (threadfile != null)
					threadfile.close();
				if (inStream != null)
					inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (http != null)
				http.disconnect();
		}

		// This is reached only after an exception, because every other path returns inside the try
		// block.
		onFinish(FileDownloadConstant.DOWNLOAD_FAILURE);

		return;
	}

	/**
	 * 判断文件名对应的文件是否直接位于下载目录中
	 */
	private boolean isFileInDir(String name) throws IOException {
		// Both paths are resolved canonically, so ".." and symlinks are followed. With mDir
		// "/sdcard/dl", the name "a.apk" gives the parent "/sdcard/dl" and passes. ".." resolves
		// to "/sdcard", whose parent is "/", so it fails. An empty name fails as well.
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		File base = new File(mDir).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		return base.equals(target.getParentFile());
	}

	/**
	 * 判断传入的url、目录和handler是否合法
	 */
	protected boolean checkData() {

		// The URL and directory are checked for emptiness only, not for their format.
		if (TextUtils.isEmpty(mUrl)) {
			NetWorkL.e(TAG, " url null");
			return false;
		}

		if (TextUtils.isEmpty(mDir)) {
			NetWorkL.e(TAG, " mDir null");

			return false;
		}

		if (mHandler == null) {
			NetWorkL.e(TAG, " handler null");
			return false;
		}

		return true;
	}

	// download_start
	protected synchronized void onStart() {
		// START is sent before the connection opens, so its download size and file size are both
		// 0. Its path ends in "null" when no name was given. Sending is synchronized with onFinish
		// and onUpdate on this object.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt(FileDownloadConstant.DOWNLAD_SIZE, mDownloadSize);
		bundle.putInt(FileDownloadConstant.FILE_SIZE, mFileSize);
		bundle.putString(FileDownloadConstant.FILE_PATH, mDir + "/" + mFileName);
		bundle.putString(FileDownloadConstant.FILE_URL, mUrl);

		msg.setData(bundle);
		msg.what = FileDownloadConstant.DOWNLOAD_START;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}

	}

	// send success or error or stop
	protected synchronized void onFinish(int result) {
		// These flags are set first, so a call made from another thread through stopDownload also
		// ends the read loop at its next check.
		mStopDownload = true;
		isRunning = false;

		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt(FileDownloadConstant.DOWNLAD_SIZE, mDownloadSize);
		bundle.putInt(FileDownloadConstant.FILE_SIZE, mFileSize);
		bundle.putString(FileDownloadConstant.FILE_PATH, mDir + "/" + mFileName);
		bundle.putString(FileDownloadConstant.FILE_URL, mUrl);

		msg.setData(bundle);
		msg.what = result;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}

		// 下载失败或者被取消了，则删除临时文件,也删除下载的文件
		if (result != FileDownloadConstant.DOWNLOAD_SUCCESS) {
			// On failure or stop, both the temp file and any file at the target name are deleted,
			// even one that was there before this download.
			File tempFile = new File(mDir + "/" + tempFileName);
			File file = new File(mDir + "/" + mFileName);
			if (tempFile.exists()) {
				tempFile.delete();
			}

			if (file.exists()) {
				file.delete();
			}
		}
	}

	protected synchronized void onUpdate() {

		// Sends UPDATE once at least UPDATE_PERCENT of the total has arrived since the last one.
		// With mFileSize 10,000,000, a 51,200-byte chunk is 0.512%, so roughly every second chunk
		// triggers. With mFileSize 0 the quotient is Infinity, and with an unknown size (-1) there is
		// no percentage, so every chunk triggers.
		if (mFileSize < 0 || (100.0 * (mDownloadSize - mDownloadOffset) / mFileSize) >= FileDownloadConstant.UPDATE_PERCENT) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt(FileDownloadConstant.DOWNLAD_SIZE, mDownloadSize);
			bundle.putInt(FileDownloadConstant.FILE_SIZE, mFileSize);
			bundle.putString(FileDownloadConstant.FILE_PATH, mDir + "/" + mFileName);
			bundle.putString(FileDownloadConstant.FILE_URL, mUrl);

			msg.setData(bundle);
			msg.what = FileDownloadConstant.DOWNLOAD_UPDATE;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}

			// Progress is measured from here for the next message. A message is sent only once
			// enough new bytes have arrived, even if they came over several chunks.
			mDownloadOffset = mDownloadSize;
		}
	}

	/**
	 * 
	 * 如果path对应的目录不存在，则创建该目录
	 * 
	 * @param path
	 */
	public static void createFileIfNotExist(String path) {
		// The raw path is used, including any trailing slash.
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public boolean isDownloading() {
		return isRunning;
	}

	/**
	 * This is called from FileDownloader's thread. STOP is posted at once from the caller, while
	 * the worker only sees the flag at its next check.
	 */
	protected void stopDownload() {
		mStopDownload = true;
		isRunning = false;
		onFinish(FileDownloadConstant.DOWNLOAD_STOP);
	}

	/**
	 * 返回一个handler来收消息,并分发到各listener的onStart onUpdate onSuccess onFailure onStop 中
	 */
	private Handler getListenerHandler() {
		// Messages are dispatched on the Looper thread, and the listener list is read at dispatch
		// time. A listener added after a message was posted but before it is handled still
		// receives it. Only SUCCESS and UPDATE pass the path and sizes, and unknown codes are
		// ignored.
		return new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case FileDownloadConstant.DOWNLOAD_STOP:
					for (int i = 0; i < mListeners.size(); i++) {
						mListeners.get(i).onStop(msg.getData().getString(FileDownloadConstant.FILE_URL));
					}

					break;

				case FileDownloadConstant.DOWNLOAD_START:
					for (int i = 0; i < mListeners.size(); i++) {
						mListeners.get(i).onStart(msg.getData().getString(FileDownloadConstant.FILE_URL));
					}

					break;

				case FileDownloadConstant.DOWNLOAD_FAILURE:
					for (int i = 0; i < mListeners.size(); i++) {
						mListeners.get(i).onFailure(msg.getData().getString(FileDownloadConstant.FILE_URL));
					}

					break;

				case FileDownloadConstant.DOWNLOAD_SUCCESS:
					for (int i = 0; i < mListeners.size(); i++) {
						mListeners.get(i).onSuccess(msg.getData().getString(FileDownloadConstant.FILE_URL),
								msg.getData().getString(FileDownloadConstant.FILE_PATH),
								msg.getData().getInt(FileDownloadConstant.DOWNLAD_SIZE),
								msg.getData().getInt(FileDownloadConstant.FILE_SIZE));
					}
					break;

				case FileDownloadConstant.DOWNLOAD_UPDATE:
					for (int i = 0; i < mListeners.size(); i++) {
						mListeners.get(i).onUpdate(msg.getData().getString(FileDownloadConstant.FILE_URL),
								msg.getData().getString(FileDownloadConstant.FILE_PATH),
								msg.getData().getInt(FileDownloadConstant.DOWNLAD_SIZE),
								msg.getData().getInt(FileDownloadConstant.FILE_SIZE));
					}

					break;

				default:
					break;
				}

			}
		};
	}

	protected boolean isStopDownload() {
		return mStopDownload;
	}

	protected int getmDownloadSize() {
		return mDownloadSize;
	}

	protected int getmFileSize() {
		return mFileSize;
	}

	protected String getFilePath() {
		return mDir + "/" + mFileName;
	}

	protected boolean isDownloadSuccess() {
		return mIsSuccess;
	}

	protected String getUrl() {
		return mUrl;
	}

	protected String getFileName() {
		return mFileName;
	}

	/**
	 * This returns the live list, not a copy.
	 */
	public List<FileDownloaderListener> getListeners() {
		return mListeners;
	}

	protected String getDir() {
		return mDir;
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

}
