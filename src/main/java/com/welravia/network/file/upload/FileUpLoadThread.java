/*
 * Uploads one local file to a URL as a multipart/form-data POST on whichever thread calls run(),
 * and reports progress to registered listeners through a Handler. The constructor opens the file
 * stream and records its size. run() checks the network, the stop flag and the stream, then writes
 * each parameter as a text part and streams the file in fixed-size chunks. It closes the body with
 * the final boundary and reads the response text only on HTTP 200. Each stage posts a Message
 * whose what code the Handler turns into a listener callback, and stopUpload() ends an upload at
 * the next point run() checks the flag.
 */
package com.welravia.network.file.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welravia.network.NetWorkApp;
import com.welravia.network.connect.common.NetWorkStatus;
import com.welravia.network.log.NetWorkL;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FileUpLoadThread extends Thread  
{
	private final String TAG = FileUpLoadThread.class.getSimpleName();
	/**
	 * Receivers of every callback; the Handler reads this list when it dispatches, and the add,
	 * remove and clear methods change it.
	 */
	private List<FileUploaderListener> mListeners = new ArrayList<FileUploaderListener>();
	/**
	 * Created in each constructor, so callbacks run on the Looper of the thread that constructs
	 * the task rather than on the upload thread.
	 */
	private Handler mHandler;
	/**
	 * Running total of file bytes written to the request body, sent with each progress and finish
	 * message.
	 */
	private int mUploadSize;
	//是否停止上传
	private volatile boolean mIsStop;
	/**
	 * Opened in the constructor and left null if the file cannot be opened, which run() then
	 * reports as a failure.
	 */
	private InputStream mInputStream;
	/**
	 * Response body lines, each followed by CRLF; stays null unless a 200 response had at least
	 * one line.
	 */
	private String mResult;
	/**
	 * Total reported in every message; stays 0 if opening the stream fails.
	 */
	private int mFileSize;
	private String mUrl;
	/**
	 * Text form fields sent before the file; the constructors replace null with an empty map.
	 */
	private Map<String, String> mParams;
	private String mFileName;
	/**
	 * Form field name of the file part.
	 */
	private String mKey;
	private File mFile;
	/**
	 * Set only after a 200 response is fully read with no stop requested.
	 */
	private boolean isSuccess;
	/**
	 * True from onStart() until onFinish().
	 */
	private boolean isRunning;
	private String mFilePath;

	/**
	 * Builds a task with no listeners yet; a callback reaches only the listeners registered by the
	 * time the Handler handles its message.
	 */
	protected FileUpLoadThread(String urlpath, Map<String, String> params,
			File file, String fileName, String key)
	{
		this.mUrl = urlpath;
		this.mParams = params;
		this.mHandler = this.getListenerHandler();
		this.mFileName = fileName;
		this.mKey = key;
		this.mFile = file;
		this.mFilePath = mFile.getAbsolutePath();
		try
		{
			// If the file is missing, the stream stays null and mFileSize stays 0.
			this.mInputStream = new FileInputStream(file);
			// On a freshly opened file stream available() gives the bytes left to read, which
			// becomes the total in every progress message.
			mFileSize = mInputStream.available();
			NetWorkL.d(TAG, "prepare write " + mFileSize);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (mParams == null)
		{
			mParams = new HashMap<String, String>();
		}

	}

	/**
	 * Same setup as above, registering one listener first.
	 */
	protected FileUpLoadThread(String urlpath, Map<String, String> params,
			File file, String fileName, String key, FileUploaderListener listener)
	{
		this.mUrl = urlpath;
		this.mParams = params;
		this.mHandler = this.getListenerHandler();
		this.mListeners.add(listener);
		this.mFileName = fileName;
		this.mKey = key;
		this.mFile = file;
		this.mFilePath = mFile.getAbsolutePath();
		try
		{
			this.mInputStream = new FileInputStream(file);
			mFileSize = mInputStream.available();
			NetWorkL.d(TAG, "prepare write " + mFileSize);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (mParams == null)
		{
			mParams = new HashMap<String, String>();
		}
	}

	protected FileUpLoadThread(String urlpath, Map<String, String> params,
			File file, String fileName, String key,
			List<FileUploaderListener> listeners)
	{
		this.mUrl = urlpath;
		this.mParams = params;
		this.mHandler = this.getListenerHandler();
		// Copies the elements of the given list into this task's own list, so later changes to the
		// source list leave this task unaffected.
		mListeners.clear();
		this.mListeners.addAll(listeners);
		this.mFileName = fileName;
		this.mKey = key;
		this.mFile = file;
		this.mFilePath = mFile.getAbsolutePath();
		try
		{
			this.mInputStream = new FileInputStream(file);
			mFileSize = mInputStream.available();
			NetWorkL.d(TAG, "prepare write " + mFileSize);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (mParams == null)
		{
			mParams = new HashMap<String, String>();
		}
	}

	@Override
	public void run()
	{
		super.run();
		// The checks run in the order network, stop flag, stream; a failing check posts a single
		// finish message with no start message before it.
		boolean isAvailable = NetWorkStatus.isNetworkAvailable(NetWorkApp
				.getApplication());
		if (!isAvailable)
		{
			NetWorkL.d(TAG, "no network upload failure");
			onFinish(FileUploadConstant.UPLOAD_FAILURE);
			return;
		}

		if (mIsStop)
		{
			onFinish(FileUploadConstant.UPLOAD_CANCEL);
			return;
		}

		if (mInputStream == null)
		{
			NetWorkL.d(TAG, "upload failure file null");
			onFinish(FileUploadConstant.UPLOAD_FAILURE);
			return;
		}

		{
			// From here the task counts as running until onFinish() clears isRunning.
			mIsStop = false;
			isRunning = true;
			onStart();
		}

		/**
		 * 利用HttpURLConnection对象,我们可以从网络中获取网页数据.
		 * */
		HttpURLConnection conn = null;
		OutputStream outputSteam = null;
		ByteArrayOutputStream bos = null;
		BufferedInputStream bis = null;
		/**
		 * 判定请求的类型为文件上传(multipart/form-data),还有一种
		 * ("application/x-www-form-urlencoded")为普通表单提交.
		 */
		String CONTENT_TYPE = "multipart/form-data";
		String LINE_END = "\r\n";
		String PREFIX = "--";
		// A fresh random boundary per request separates the parts and must match the one declared
		// in Content-Type below.
		String BOUNDARY = UUID.randomUUID().toString();

		try
		{
			URL url = new URL(mUrl);
			conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(FileUploadConstant.CONNECT_TIMEOUT);
			// 启用分块编码
			conn.setChunkedStreamingMode(0);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// 不使用缓存
			conn.setUseCaches(false);
			// 默认情况下,是使用GET请求,如果发送POST请求,需要设置HTTP连接属性
			conn.setRequestMethod("POST");

			/**
			 * 对于 keep-alive 的连接，长度是必须知道的。但是在 HTTP 1.1 仍然允许不知道内容长度的连接，
			 * 这种情况下，使用分块编码是必须的
			 */
			conn.setRequestProperty("Charset",
					FileUploadConstant.REQ_ENCODE);
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
					+ BOUNDARY);

			conn.setRequestProperty("Content-Length", String.valueOf(mFileSize));
			outputSteam = conn.getOutputStream();

			// Every body byte goes through this wrapper over the connection's stream.
			DataOutputStream dos = new DataOutputStream(outputSteam);
			/**
			 * 我们这里构建的是一个分割的文件上传模式,因此构造的数据一般是以BOUNDARY起始的.
			 * 例如:-------------------ae1721070932 构成一般是由分割符以及UUID构成.
			 */
			StringBuffer sb = new StringBuffer();
			// Each entry becomes one text part: boundary line, three headers, a blank line, the
			// value and CRLF; a map of data -> x yields --B, the Content-Disposition line with
			// name="data", the type and encoding lines, an empty line, then x.
			Iterator<Map.Entry<String, String>> iterator = mParams.entrySet()
					.iterator();
			Map.Entry<String, String> entry = null;
			while (iterator.hasNext())
			{
				entry = iterator.next();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				// 每个参数以name="参数名"的形式写入
				sb.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"" + LINE_END);
				sb.append("Content-Type: text/plain; charset="
						+ FileUploadConstant.REQ_ENCODE + LINE_END);
				sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
				sb.append(LINE_END);
				sb.append(entry.getValue());
				sb.append(LINE_END);
			}
			// The file part header follows the parameters; file bytes come right after its blank
			// line, and the closing boundary is written only after them.
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			// 这里的key要和服务器端保持一致
			sb.append("Content-Disposition: form-data; name=\"" + mKey + "\"; filename=\"" + mFileName + "\""
					+ LINE_END);
			sb.append("Content-Type: application/octet-stream; charset="
					+ FileUploadConstant.REQ_ENCODE + LINE_END);
			sb.append(LINE_END);

			// All headers go out in one write before any file bytes.
			dos.write(sb.toString().getBytes());
			/**
			 * 写入文件数据流
			 */
			byte[] bytes = new byte[FileUploadConstant.WRITE_SPEED];
			int len = 0;
			// Reads up to WRITE_SPEED bytes per pass and posts progress after each; a 50000-byte
			// file gives passes of 20480, 20480 and 9040, reported as 20480, 40960 and 50000. A
			// stop request ends the loop early and the body is still closed below.
			while (!mIsStop && (len = mInputStream.read(bytes, 0, FileUploadConstant.WRITE_SPEED)) != -1)
			{
				dos.write(bytes, 0, len);
				mUploadSize += len;
				onUpdate();
			}
			mInputStream.close();

			// CRLF ends the file part, then the boundary with a trailing -- marks the end of the
			// whole body.
			dos.write(LINE_END.getBytes());

			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
			/**
			 * 将文件末尾的结束符写入数据流
			 * 类似"-------------------ae1721070932--\r\n"
			 */
			dos.write(end_data);
			dos.flush();
			/**
			 * 获取响应码 200=成功 当响应成功,获取响应的流
			 */
			if (mIsStop)
			{
				// A stop during the chunk loop is reported as a cancel here, before waiting for
				// the server.
				onFinish(FileUploadConstant.UPLOAD_CANCEL);
				return;
			}

			// Waits for the server's reply; only HTTP 200 counts as success, and any other code is
			// a failure with no response text.
			int res = conn.getResponseCode();
			NetWorkL.d(TAG, "rescode=" + res);
			if (res == HttpURLConnection.HTTP_OK)
			{

				BufferedReader aReader = null;
				aReader = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), FileUploadConstant.RES_ENCODE));
				String aLine;
				for (;;)
				{
					aLine = aReader.readLine();
					if (null == aLine)
					{
						break;
					}
					// Each line gets CRLF appended, so a two-line reply a, b becomes a\r\nb\r\n.
					mResult = (mResult == null ? "" : mResult) + aLine + "\r\n"; // 文件信息
				}
				aReader.close();
				conn.disconnect();
				// A stop requested while the response was being read still wins over success.
				if (mIsStop)
				{
					onFinish(FileUploadConstant.UPLOAD_CANCEL);
					return;
				}
				isSuccess = true;
				onFinish(FileUploadConstant.UPLOAD_SUCCESS);

			}
			else
			{
				onFinish(FileUploadConstant.UPLOAD_FAILURE);
			}

		}

		catch (Exception e)
		{
			// Any exception, such as a malformed URL, a connect timeout or an I/O error, ends as a
			// failure.
			Log.e(TAG, String.valueOf(e.getMessage()));
			onFinish(FileUploadConstant.UPLOAD_FAILURE);
			return;
		}
		finally
		{
			try
			{
				// Closes whatever was opened; errors while closing are ignored, as the outcome has
				// already been posted.
				if (bos != null)
				{
					bos.close();
				}
				if (bis != null)
				{
					bis.close();
				}
				if (outputSteam != null)
				{
					outputSteam.close();
				}
				conn.disconnect();
			}
			catch (Exception e)
			{
			}
		}

	}

	/**
	 * Posts UPLOAD_START with sizes, URL, name and path; the Handler passes only the path on to
	 * listeners.
	 */
	protected void onStart()
	{
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt(FileUploadConstant.UPLOAD_SIZE, mUploadSize);
		bundle.putInt(FileUploadConstant.FILE_SIZE, mFileSize);
		bundle.putString(FileUploadConstant.FILE_URL, mUrl);
		bundle.putString(FileUploadConstant.FILE_NAME, mFileName);
		bundle.putString(FileUploadConstant.FILE_PATH, mFilePath);
		msg.setData(bundle);
		msg.what = FileUploadConstant.UPLOAD_START;
		mHandler.sendMessage(msg);

	}

	/**
	 * Setting mIsStop here makes isStop() true after any outcome. FileUpLoader relies on that to
	 * decide whether a task may be replaced or restarted. Only this message carries the response
	 * text. The file stream is closed here too, as no outcome reads it any more.
	 */
	protected void onFinish(int flag)
	{
		this.mIsStop = true;
		this.isRunning = false;
		try
		{
			if (mInputStream != null)
			{
				mInputStream.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// flag becomes msg.what, which selects the listener callback the Handler calls.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt(FileUploadConstant.UPLOAD_SIZE, mUploadSize);
		bundle.putInt(FileUploadConstant.FILE_SIZE, mFileSize);
		bundle.putString(FileUploadConstant.FILE_URL, mUrl);
		bundle.putString(FileUploadConstant.DATA, mResult);
		bundle.putString(FileUploadConstant.FILE_NAME, mFileName);
		bundle.putString(FileUploadConstant.FILE_PATH, mFilePath);
		msg.setData(bundle);
		msg.what = flag;
		mHandler.sendMessage(msg);

	}

	/**
	 * Posted once per chunk from the upload loop; the Handler gives each listener the URL, path
	 * and both sizes.
	 */
	protected void onUpdate()
	{
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt(FileUploadConstant.UPLOAD_SIZE, mUploadSize);
		bundle.putInt(FileUploadConstant.FILE_SIZE, mFileSize);
		bundle.putString(FileUploadConstant.FILE_URL, mUrl);
		bundle.putString(FileUploadConstant.FILE_NAME, mFileName);
		bundle.putString(FileUploadConstant.FILE_PATH, mFilePath);
		msg.setData(bundle);
		msg.what = FileUploadConstant.UPLOAD_UPDATE;
		mHandler.sendMessage(msg);
	}

	/**
	 * new Handler() binds to the Looper of the thread running the constructor.
	 */
	private Handler getListenerHandler()
	{
		// The anonymous Handler reads mListeners when it handles each message, not when the
		// message was posted.
		return new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case FileUploadConstant.UPLOAD_START:
					for (int i = 0; i < mListeners.size(); i++)
					{
						mListeners.get(i).onStart(
								msg.getData().getString(FileUploadConstant.FILE_PATH));
					}
					break;

				case FileUploadConstant.UPLOAD_UPDATE:
					for (int i = 0; i < mListeners.size(); i++)
					{
						mListeners.get(i).onUpdate(
								msg.getData().getString(FileUploadConstant.FILE_URL),
								msg.getData().getString(FileUploadConstant.FILE_PATH),
								msg.getData().getInt(FileUploadConstant.UPLOAD_SIZE),
								msg.getData().getInt(FileUploadConstant.FILE_SIZE));
					}
					break;

				// Cancel and stop codes both lead to onStop().
				case FileUploadConstant.UPLOAD_CANCEL:
				case FileUploadConstant.UPLOAD_STOP:
					for (int i = 0; i < mListeners.size(); i++)
					{
						mListeners.get(i).onStop(
								msg.getData().getString(FileUploadConstant.FILE_PATH));
					}
					break;

				case FileUploadConstant.UPLOAD_SUCCESS:
					for (int i = 0; i < mListeners.size(); i++)
					{
						mListeners.get(i).onSuccess(
								msg.getData().getString(FileUploadConstant.FILE_URL),
								msg.getData().getString(FileUploadConstant.FILE_PATH),
								msg.getData().getString(FileUploadConstant.DATA),
								msg.getData().getInt(FileUploadConstant.UPLOAD_SIZE),
								msg.getData().getInt(FileUploadConstant.FILE_SIZE));
					}
					break;

				case FileUploadConstant.UPLOAD_FAILURE:
					for (int i = 0; i < mListeners.size(); i++)
					{
						mListeners.get(i).onFialure(
								msg.getData().getString(FileUploadConstant.FILE_PATH));
					}
					break;

				// Other codes are ignored.
				default:
					break;
				}
			};
		};
	}

	public boolean isStop()
	{
		return mIsStop;
	}

	/**
	 * Only sets the flag; run() notices it before starting, between chunks or at the two later
	 * checks, and then reports a cancel.
	 */
	public void stopUpload()
	{
		mIsStop = true;
	}

	public String getmUrl()
	{
		return mUrl;
	}

	public String getmFileName()
	{
		return mFileName;
	}

	public String getmKey()
	{
		return mKey;
	}

	public int getmFileSize()
	{
		return mFileSize;
	}

	public int getmUploadSize()
	{
		return mUploadSize;
	}

	public Map<String, String> getmParams()
	{
		return mParams;
	}

	/**
	 * Takes effect only if called before run() builds the body.
	 */
	public void setmParams(Map<String, String> mParams)
	{
		this.mParams = mParams;
	}

	public InputStream getmInputStream()
	{
		return mInputStream;
	}

	public File getFile()
	{
		return mFile;
	}

	/**
	 * Changes only mFile; the stream, size and path set up in the constructor stay as they were.
	 */
	public void setFile(File file)
	{
		this.mFile = file;
	}

	public boolean isSuccess()
	{
		return isSuccess;
	}

	public boolean isRunning()
	{
		return isRunning;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<FileUploaderListener> getListeners()
	{
		return mListeners;
	}

	public void addListener(FileUploaderListener listener)
	{
		mListeners.add(listener);
	}

	public void removeListener(FileUploaderListener listener)
	{
		mListeners.remove(listener);
	}

	public void clearListeners()
	{
		mListeners.clear();
	}

}
