/*
 * Uploads one file as a multipart/form-data POST written by hand over a plain or TLS socket, and
 * reports progress and outcome as Handler messages. A constructor opens the file stream and picks
 * the Handler. run, on whichever thread executes it, builds the form parts, sums Content-Length in
 * advance, sends the headers, then the text fields, then the file in chunks, and reads the reply.
 * Each report is a Message from onStart, onUpdate or onFinish whose Bundle carries sizes, url,
 * name and path, and the default Handler turns these into listener calls. stopUpload only sets a
 * volatile flag that run checks at its start, between chunks and while reading the reply.
 */
package com.welravia.network.file.upload.scocketupload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welravia.network.NetWorkApp;
import com.welravia.network.connect.common.NetWorkStatus;
import com.welravia.network.file.upload.FileUploadConstant;
import com.welravia.network.file.upload.FileUploaderListener;
import com.welravia.network.log.NetWorkL;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SocketFileUpLoadThread extends Thread {
    private final String TAG = SocketFileUpLoadThread.class.getSimpleName();
    /**
     * Opened by the constructor and read once by run; it stays null when the file can't be opened,
     * which run reports as a failure.
     */
    private InputStream mInputStream;
    private File mFile;
    // 文件名
    private String mFileName;

    // 表单字段名
    private String mKey;
    // 上传url
    private String mUrl;
    /**
     * Absolute path fixed at construction; every message carries it as file_path, and it is what
     * listeners get in onStart, onFialure and onStop.
     */
    private String mFilePath;
    // 文件大小
    private int mFileSize;
    // 上传大小
    private int mUploadSize;
    // 上传参数
    private Map<String, String> mParams;
    // 是否成功
    private boolean isSuccess;
    // 返回值
    private String mResult;
    // 运行状态
    private boolean isRunning;
    // 变量：记录是否停止上传
    private volatile boolean mIsStop;

    /**
     * Called only from the Handler built by getListenerHandler; the fourth constructor copies its
     * entries when the loader restarts a task.
     */
    private List<FileUploaderListener> mListeners = new ArrayList<>();
    private Handler mHandler;
    /**
     * Opens the file at once, so a missing or unreadable file leaves mInputStream null and
     * mFileSize 0 instead of throwing, and run then reports UPLOAD_FAILURE. A null params map
     * becomes an empty one so run can always iterate it. The other constructors repeat these steps
     * and differ only in the Handler and listeners.
     */
    protected SocketFileUpLoadThread(String url, Map<String, String> params,
                                     File file, String fileName, String key) {
        this.mUrl = url;
        this.mParams = params;
        this.mHandler = getListenerHandler();
        this.mFileName = fileName;
        this.mKey = key;
        this.mFile = file;
        this.mFilePath = mFile.getAbsolutePath();
        try {
            this.mInputStream = new FileInputStream(file);
            mFileSize = mInputStream.available();
            NetWorkL.d(TAG, "prepare write " + mFileSize);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mParams == null) {
            this.mParams = new HashMap<>();
        }
    }

    /**
     * The caller's Handler gets the raw Messages; this class calls mListeners only from its own
     * Handler, so listeners on this task are not called by it.
     */
    protected SocketFileUpLoadThread(String uploadURL, Map<String, String> params,
                                     File file, String fileName, String key, Handler handler) {
        this.mUrl = uploadURL;
        this.mParams = params;
        this.mHandler = handler;
        this.mFileName = fileName;
        this.mKey = key;
        this.mFile = file;
        this.mFilePath = mFile.getAbsolutePath();
        try {
            this.mInputStream = new FileInputStream(file);
            mFileSize = mInputStream.available();
            NetWorkL.d(TAG, "prepare write " + mFileSize);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mParams == null) {
            this.mParams = new HashMap<>();
        }
    }

    protected SocketFileUpLoadThread(String url, Map<String, String> params,
                                     File file, String fileName, String key, FileUploaderListener listener) {
        this.mUrl = url;
        this.mParams = params;
        this.mHandler = getListenerHandler();
        this.mListeners.add(listener);
        this.mFileName = fileName;
        this.mKey = key;
        this.mFile = file;
        this.mFilePath = mFile.getAbsolutePath();
        try {
            this.mInputStream = new FileInputStream(file);
            mFileSize = mInputStream.available();
            NetWorkL.d(TAG, "prepare write " + mFileSize);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mParams == null) {
            this.mParams = new HashMap<>();
        }
    }

    /**
     * Copies the given entries into this task's own list, so a restarted task notifies the same
     * listeners, and later changes to one list don't touch the other.
     */
    protected SocketFileUpLoadThread(String url, Map<String, String> params,
                                     File file, String fileName, String key, List<FileUploaderListener> listeners) {
        this.mUrl = url;
        this.mParams = params;
        this.mHandler = getListenerHandler();
        this.mListeners.clear();
        this.mListeners.addAll(listeners);

        this.mFileName = fileName;
        this.mKey = key;
        this.mFile = file;
        this.mFilePath = mFile.getAbsolutePath();
        try {
            this.mInputStream = new FileInputStream(file);
            mFileSize = mInputStream.available();
            NetWorkL.d(TAG, "prepare write " + mFileSize);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mParams == null) {
            this.mParams = new HashMap<>();
        }
    }

    /**
     * Three exits come before onStart: no network or an unopened file give UPLOAD_FAILURE, and a
     * stop requested before the thread ran gives UPLOAD_CANCEL, so listeners can get onFialure or
     * onStop without onStart.
     */
    @Override
    public void run() {
        super.run();
        if (!NetWorkStatus.isNetworkAvailable(NetWorkApp.getApplication())) {
            NetWorkL.d(TAG, "no network upload failure");
            onFinish(FileUploadConstant.UPLOAD_FAILURE);
            return;
        }
        if (mIsStop) {
            onFinish(FileUploadConstant.UPLOAD_CANCEL);
            return;
        }

        if (mInputStream == null) {
            NetWorkL.d(TAG, "upload failure file null");
            onFinish(FileUploadConstant.UPLOAD_FAILURE);
            return;
        }
        mIsStop = false;
        isRunning = true;
        onStart();

        Socket socket = null;
        OutputStream dos = null;
        BufferedReader responseReader = null;

        try {
            String PREFIX = "--";
            String BOUNDARY = "---------------------------7da2137580612";
            String LINEND = "\r\n";
            int fileTotalSize = 0;
            // fileExplain is never sent; it equals filePartHeader plus one line break that stands
            // for the LINEND written after the file bytes, so its length plus mFileSize is the
            // exact size of the file part.
            StringBuilder fileExplain = new StringBuilder();
            fileExplain.append(PREFIX);
            fileExplain.append(BOUNDARY);
            fileExplain.append(LINEND);
            fileExplain.append("Content-Disposition: form-data;name=\""
                    + mKey + "\";filename=\"" + mFileName + "\""
                    + LINEND);
            fileExplain.append("Content-Type: application/octet-stream"
                    + LINEND + LINEND);
            fileExplain.append(LINEND);
            fileTotalSize += fileExplain.toString().getBytes().length;
            fileTotalSize += mFileSize;

            StringBuilder textEntity = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = mParams.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                textEntity.append(PREFIX);
                textEntity.append(BOUNDARY);
                textEntity.append(LINEND);
                textEntity
                        .append("Content-Disposition: form-data; name=\""
                                + entry.getKey() + "\"" + LINEND);
                textEntity
                        .append("Content-Type: text/plain; charset=UTF-8"
                                + LINEND);
                textEntity.append("Content-Transfer-Encoding: 8bit"
                        + LINEND + LINEND);
                textEntity.append(entry.getValue());
                textEntity.append(LINEND);
            }

            // Content-Length has to be known before any body byte is sent. The counts use the same
            // getBytes() call as the writes, so they match what goes out. Example: 120 bytes of
            // text parts plus a 150-byte file header, a 1000-byte file and its line break gives
            // 1270 plus the closing boundary.
            int dataTotalLength = fileTotalSize + textEntity.toString().getBytes().length;

            StringBuilder endData = new StringBuilder();
            endData.append(PREFIX);
            endData.append(BOUNDARY);
            endData.append(PREFIX);
            endData.append(LINEND);

            dataTotalLength += endData.toString().getBytes().length;

            URL targetURL = new URL(mUrl);
            boolean isHttps = "https".equalsIgnoreCase(targetURL.getProtocol());
            int targetPort = targetURL.getPort() == -1 ? (isHttps ? 443 : 80) : targetURL.getPort();
            if (isHttps) {
                socket = createSecureSocket(targetURL.getHost(), targetPort);
            } else {
                socket = new Socket(InetAddress.getByName(targetURL.getHost()), targetPort);
            }
            // The 40 s timeout bounds each blocking read of the reply; a server that stays silent
            // ends in a timeout exception that the catch reports as failure.
            socket.setTcpNoDelay(true);
            socket.setSendBufferSize(32 * 1024);
            socket.setReceiveBufferSize(32 * 1024);
            socket.setSoTimeout(40 * 1000);
            dos = socket.getOutputStream();
            // The request target is the path with its query; a URL with no path asks for "/".
            dos.write(("POST " + (targetURL.getPath().isEmpty() ? "/" : "") + targetURL.getFile() + " HTTP/1.1\r\n").getBytes());
            dos.write(("Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, "
                    + "application/x-shockwave-flash, application/xaml+xml, "
                    + "application/vnd.ms-xpsdocument, "
                    + "application/x-ms-xbap, application/x-ms-application, "
                    + "application/vnd.ms-excel, "
                    + "application/vnd.ms-powerpoint, "
                    + "application/msword, */*\r\n")
                    .getBytes());
            dos.write("Charset: UTF-8\r\n".getBytes());
            dos.write(("Content-Type: multipart/form-data; boundary="
                    + BOUNDARY + LINEND).getBytes());
            dos.write(("Content-Length: " + dataTotalLength + "\r\n")
                    .getBytes());
            // The response is read until the server closes the connection, so it is asked to close.
            dos.write("Connection: close\r\n".getBytes());
            dos.write(("Host: " + targetURL.getHost() + ":" + targetPort + "\r\n").getBytes());
            dos.write(("\r\n").getBytes());

            // Text fields are written first and the file part last, the same parts whose lengths
            // were summed.
            dos.write(textEntity.toString().getBytes());

            StringBuilder filePartHeader = new StringBuilder();
            filePartHeader.append(PREFIX);
            filePartHeader.append(BOUNDARY);
            filePartHeader.append(LINEND);
            filePartHeader.append("Content-Disposition: form-data;name=\"" + mKey
                    + "\";filename=\"" + mFileName + "\""
                    + LINEND);
            filePartHeader.append("Content-Type: application/octet-stream"
                    + LINEND + LINEND);
            dos.write(filePartHeader.toString().getBytes());

            int bufferSize = FileUploadConstant.WRITE_SPEED;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            // The stop flag is tested before each read, so a stop ends the loop between chunks
            // with mUploadSize below mFileSize. Each chunk is counted before onUpdate, so
            // listeners see a running total.
            while (!mIsStop
                    && (length = mInputStream.read(buffer, 0, bufferSize)) != -1) {
                dos.write(buffer, 0, length);
                mUploadSize += length;
                onUpdate();
            }
            mInputStream.close();

            // This is the line break that fileExplain counted; it and the closing boundary are
            // written even after a stop.
            dos.write(LINEND.getBytes());
            StringBuilder closingBoundary = new StringBuilder();
            closingBoundary.append(PREFIX);
            closingBoundary.append(BOUNDARY);
            closingBoundary.append(PREFIX);
            closingBoundary.append(LINEND);
            dos.write(closingBoundary.toString().getBytes());
            dos.flush();
            // After a stop the reply isn't read; the socket is still non-null and finally closes
            // it.
            if (mIsStop) {
                onFinish(FileUploadConstant.UPLOAD_CANCEL);
            } else {
                responseReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                // Only the status line is tested, as a substring: "HTTP/1.1 200 OK" passes and
                // anything else fails. If the server closes without sending a line, resultCode is
                // null, and the exception from contains is reported as failure.
                String resultCode = responseReader.readLine();
                NetWorkL.d(TAG + mFileName, resultCode);
                if (resultCode.contains("200")) {
                    // the last line of the response is kept as the result
                    while (true) {
                        String line = responseReader.readLine();
                        if (line == null) {
                            // A stop requested while the reply is read turns the outcome into a
                            // cancel even after a 200 status.
                            if (mIsStop) {
                                onFinish(FileUploadConstant.UPLOAD_CANCEL);
                            } else {
                                isSuccess = true;
                                onFinish(FileUploadConstant.UPLOAD_SUCCESS);
                            }
                            break;
                        } else {
                            mResult = line;
                        }
                    }
                } else {
                    onFinish(FileUploadConstant.UPLOAD_FAILURE);
                }
                responseReader.close();
                dos.close();
                socket.close();
                // Nulling the references keeps finally from closing them again.
                dos = null;
                responseReader = null;
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFinish(FileUploadConstant.UPLOAD_FAILURE);
        } finally {
            // Errors while closing are only printed, so they never lead to a second onFinish.
            try {
                if (dos != null) {
                    dos.flush();
                    dos.close();
                }
                if (responseReader != null) {
                    responseReader.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onStart() {
        Message m = new Message();
        Bundle b = new Bundle();
        b.putInt("uploadsize", mUploadSize);
        b.putInt("file_size", mFileSize);
        b.putString("file_url", mUrl);
        b.putString("file_name", mFileName);
        b.putString("file_path", mFilePath);
        m.setData(b);
        m.what = FileUploadConstant.UPLOAD_START;
        mHandler.sendMessage(m);
    }

    /**
     * Sets the stop flag on every outcome, so isStop() is also true after success or failure. The
     * loader relies on this to allow a new task for the same url and file. The file stream is
     * closed here too, as no outcome reads it any more.
     */
    protected void onFinish(int status) {
        // Clearing isRunning here makes the loader's isUploading and its running count drop as
        // soon as the outcome is known. data is mResult, which is set only while a 200 reply is
        // read, so failures and early cancels send null.
        this.mIsStop = true;
        this.isRunning = false;
        try {
            if (mInputStream != null) {
                mInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Message m = new Message();
        Bundle b = new Bundle();
        b.putInt("uploadsize", mUploadSize);
        b.putInt("file_size", mFileSize);
        b.putString("file_url", mUrl);
        b.putString("data", mResult);
        b.putString("file_name", mFileName);
        b.putString("file_path", mFilePath);
        m.setData(b);
        m.what = status;
        mHandler.sendMessage(m);
    }

    /**
     * Sent once per written chunk; uploadsize holds the running total, not the chunk size.
     */
    protected void onUpdate() {
        Message m = new Message();
        Bundle b = new Bundle();
        b.putInt("uploadsize", mUploadSize);
        b.putInt("file_size", mFileSize);
        b.putString("file_url", mUrl);
        b.putString("file_name", mFileName);
        b.putString("file_path", mFilePath);
        m.setData(b);
        m.what = FileUploadConstant.UPLOAD_UPDATE;
        mHandler.sendMessage(m);
    }

    /**
     * The timeout is set before startHandshake so the handshake reads are bounded too. The
     * handshake checks the certificate chain through the default factory, and the platform's
     * default HostnameVerifier then checks the name, which an SSLSocket doesn't do by itself. On a
     * mismatch the socket is closed before the exception is thrown.
     */
    private Socket createSecureSocket(String host, int port) throws IOException {
        SSLSocket sslSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
        sslSocket.setSoTimeout(40 * 1000);
        sslSocket.startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
        }
        return sslSocket;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the task, so
     * listener callbacks run there and not on the upload thread, and that thread needs a Looper.
     * UPLOAD_CANCEL and UPLOAD_STOP both map to onStop; other codes are ignored.
     */
    private Handler getListenerHandler() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case FileUploadConstant.UPLOAD_START:
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onStart(msg.getData().getString("file_path"));
                        }
                        break;
                    case FileUploadConstant.UPLOAD_UPDATE:
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onUpdate(msg.getData().getString("file_url"), msg.getData().getString("file_path"),
                                    msg.getData().getInt("uploadsize"), msg.getData().getInt("file_size"));
                        }
                        break;
                    case FileUploadConstant.UPLOAD_SUCCESS:
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onSuccess(msg.getData().getString("file_url"),
                                    msg.getData().getString("file_path"), msg.getData().getString("data"),
                                    msg.getData().getInt("uploadsize"),
                                    msg.getData().getInt("file_size"));
                        }
                        break;
                    case FileUploadConstant.UPLOAD_FAILURE:
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onFialure(msg.getData().getString("file_path"));
                        }
                        break;
                    case FileUploadConstant.UPLOAD_CANCEL:
                    case FileUploadConstant.UPLOAD_STOP:
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onStop(msg.getData().getString("file_path"));
                        }
                        break;
                    default:
                        break;

                }
            }

        };
        return handler;
    }

    public boolean isStop() {
        return mIsStop;
    }

    /**
     * Only raises the flag: nothing here interrupts a blocked socket call, so a stop takes effect
     * at the next check in run.
     */
    public void stopUpload() {
        this.mIsStop = true;
    }

    public String getmUrl() {
        return mUrl;
    }

    public String getmFileName() {
        return mFileName;
    }

    public String getmKey() {
        return mKey;
    }

    public int getmFileSize() {
        return mFileSize;
    }

    public int getmUploadSize() {
        return mUploadSize;
    }

    public Map<String, String> getmParams() {
        return mParams;
    }

    /**
     * Takes effect only if called before run builds the text parts.
     */
    public void setmParams(Map<String, String> mParams) {
        this.mParams = mParams;
    }

    public InputStream getmInputStream() {
        return mInputStream;
    }

    public File getFile() {
        return mFile;
    }

    /**
     * Changes only what getFile returns, and so what startTask re-uploads; this task's open
     * stream, size and path keep the original file.
     */
    public void setFile(File file) {
        this.mFile = file;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Returns the live list itself, so changes made through it reach this task's callbacks.
     */
    public List<FileUploaderListener> getListeners() {
        return mListeners;
    }

    public void addListener(FileUploaderListener listener) {
        this.mListeners.add(listener);
    }

    public void removeListener(FileUploaderListener listener) {
        this.mListeners.remove(listener);
    }

    public void clearListeners() {
        this.mListeners.clear();
    }

}
