/*
 * Holds the numeric codes used as Message.what for download state, the Bundle keys those messages
 * carry, and tuning values. FileDownloader implements this interface, so it reads these names
 * unqualified.
 */
package com.welravia.network.file.download;

public interface FileDownloadConstant
{
    //下载失败
    int DOWNLOAD_FAILURE = 10001;
    //下载成功
    int DOWNLOAD_SUCCESS = 10000;
    //下载更新了
    int DOWNLOAD_UPDATE = 10003;
    //下载停止
    int DOWNLOAD_STOP = 10004;
    //下载开始
    int DOWNLOAD_START = 10005;
    //每当1%更新下载
    int UPDATE_PERCENT = 1;
    //每个循环50K
    int WRITE_SPEED = 1024 * 50;
    //临时文件后缀名
    String TEMP_FILE_TYPE = ".temp";

    /**
     * This is in milliseconds, as HttpURLConnection.setConnectTimeout expects, so the value is 20
     * seconds.
     */
    int CONNECT_TIMEOUT = 20 * 1000;

    String FILE_PATH = "file_path";
    String FILE_SIZE = "file_size";
    String DOWNLAD_SIZE = "downloadsize";
    String FILE_URL = "file_url";

    //默认线程池大小
    int DEF_THREADPOOL_SIZE = 5;

}
