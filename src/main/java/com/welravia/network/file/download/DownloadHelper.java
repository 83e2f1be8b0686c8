/*
 * Looks up a remote file's size or name without downloading it. Each public method starts its own
 * thread, sends one GET with a fixed set of headers and posts a single Message to the caller's
 * Handler. The Message's what field is one of the four result codes below, and its Bundle holds
 * the result under DATA. Only an HTTP 200 reply counts as success. The Content-Disposition parsing
 * is shared with FileDownloadThread, which resolves a download's file name the same way.
 */
package com.welravia.network.file.download;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welravia.network.log.NetWorkL;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 1.提供下载文件时的一些工具
 * 
 */
public class DownloadHelper {

	private static final String TAG = DownloadHelper.class.getSimpleName();

	/**
	 * The size lookup uses this pair of codes and the name lookup uses the next pair, so one
	 * Handler can serve both lookups and tell them apart by msg.what.
	 */
	public static final int GET_FILE_SIZE_SUCCESS = 3588;
	public static final int GET_FILE_SIZE_FAILURE = 3589;
	public static final int GET_FILE_NAME_SUCCESS = 4588;
	public static final int GET_FILE_NAME_FAILURE = 4589;
	/**
	 * The size messages store an int under this key and the name messages store a String, so the
	 * receiver must read it with the getter that matches msg.what.
	 */
	public static final String DATA = "data";

	/**
	 * 
	 * 根据url获取待下载文件在服务器上的文件大小
	 * 
	 * @param url
	 * @param handler
	 *            下载成功 handler收到的result=GET_FILE_SIZE_SUCCESS
	 *            bundle=DATA:文件大小 下载失败:handler收到的result=GET_FILE_SIZE_FAILURE
	 *            bundle=DATA:0
	 */
	public static void getFileSizeOnServer(final String url, final Handler handler) {
		// A new unpooled thread is started on every call, and the method returns at once; the
		// result only ever arrives through the handler.
		new Thread() {
			public void run() {
				super.run();
				// This stays 0 on every failure path, so a failure message carries 0 under DATA.
				int fileSize = 0;
				try {
					URL uri = new URL(url);
					HttpURLConnection http = (HttpURLConnection) uri.openConnection();
					http.setConnectTimeout(FileDownloadConstant.CONNECT_TIMEOUT);
					http.setRequestMethod("GET");
					http.setRequestProperty(
							"Accept",
							"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
					http.setRequestProperty("Accept-Language", "zh-CN");
					http.setRequestProperty("Referer", url.toString());
					http.setRequestProperty("Charset", "UTF-8");
					http.setRequestProperty("Connection", "Keep-Alive");
					// Any status other than 200 is reported as failure, including 206 or an
					// unfollowed redirect.
					if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// HttpURLConnection gives -1 when the server sends no length, and that -1
						// is still reported with GET_FILE_SIZE_SUCCESS.
						fileSize = http.getContentLength();
						Message message = new Message();
						message.what = GET_FILE_SIZE_SUCCESS;
						message.getData().putInt(DATA, fileSize);
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = GET_FILE_SIZE_FAILURE;
						message.getData().putInt(DATA, fileSize);
						handler.sendMessage(message);
						NetWorkL.d(TAG, " response code not correct:" + http.getResponseCode());
					}
					http.disconnect();

				} catch (Exception e) {
					// Failures such as a malformed URL or a connect taking longer than
					// CONNECT_TIMEOUT land here and are reported with size 0.
					e.printStackTrace();
					NetWorkL.d(TAG, e.getMessage());
					Message message = new Message();
					message.what = GET_FILE_SIZE_FAILURE;
					message.getData().putInt(DATA, fileSize);
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * 
	 * 根据url获取待下载文件在服务器上的文件名
	 * 
	 * @param url
	 * @param handler
	 *            下载成功 handler收到的result=GET_FILE_NAME_SUCCESS bundle=DATA:文件名
	 *            下载失败:handler收到的result=GET_FILE_NAME_FAILURE bundle=DATA:""
	 */
	public static void getFileNameOnServer(final String url, final Handler handler) {
		new Thread() {
			public void run() {
				super.run();
				// This stays empty on failure, so the failure message carries "" under DATA.
				String fileName = "";
				try {
					URL uri = new URL(url);
					HttpURLConnection http = (HttpURLConnection) uri.openConnection();
					http.setConnectTimeout(FileDownloadConstant.CONNECT_TIMEOUT);
					http.setRequestMethod("GET");
					http.setRequestProperty(
							"Accept",
							"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
					http.setRequestProperty("Accept-Language", "zh-CN");
					http.setRequestProperty("Referer", url.toString());
					http.setRequestProperty("Charset", "UTF-8");
					http.setRequestProperty("Connection", "Keep-Alive");
					if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
						URL absUrl = http.getURL();
						NetWorkL.d(TAG, "absUrl:" + absUrl);
						// The filename parameter of the header, e.g. a.apk from "attachment;
						// filename=a.apk". Only when there is none does the URL path, including any
						// query, take its place.
						fileName = getFileNameOfDisposition(http.getHeaderField("Content-Disposition"));
						// TextUtils.isEmpty covers both the null returned when there is no
						// filename parameter and the "" returned for filename="".
						if (TextUtils.isEmpty(fileName)) {
							fileName = absUrl.getFile();
						}

						Message message = new Message();
						message.what = GET_FILE_NAME_SUCCESS;
						message.getData().putString(DATA, fileName);
						handler.sendMessage(message);
					} else {
						NetWorkL.d(TAG, "response code not correct:" + http.getResponseCode());
						Message message = new Message();
						message.what = GET_FILE_NAME_FAILURE;
						message.getData().putString(DATA, fileName);
						handler.sendMessage(message);
					}
					http.disconnect();

				} catch (Exception e) {
					e.printStackTrace();
					NetWorkL.d(TAG, e.getMessage());
					Message message = new Message();
					message.what = GET_FILE_NAME_FAILURE;
					message.getData().putString(DATA, fileName);
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * 取出Content-Disposition头中filename参数的值，如 attachment; filename="a.apk" 得到 a.apk；没有该参数时返回null
	 */
	static String getFileNameOfDisposition(String disposition) {
		// The group stops at a closing quote or a semicolon, so inline; FILENAME=report.pdf;
		// size=10 gives report.pdf, and case is ignored. A null header is matched as "", which
		// finds nothing.
		Matcher matcher = Pattern.compile("filename=\"?([^\";]*)", Pattern.CASE_INSENSITIVE).matcher(disposition == null ? "" : disposition);
		// Only the first match is used. A header of filename="" yields "" rather than null.
		return matcher.find() ? matcher.group(1).trim() : null;
	}

}
