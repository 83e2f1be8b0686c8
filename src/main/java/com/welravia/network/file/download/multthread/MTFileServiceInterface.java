package com.welravia.network.file.download.multthread;

import java.util.Map;

/**
 * 
 * MTFileServiceInterface: 文件下载数据库操作接口
 * 
 */
public interface MTFileServiceInterface {
    /**
     * 获取每条线程已经下载的文件长度
     * 
     * @param path
     * @return
     */
    Map<Integer, Integer> getThreadData(String path);

    /**
     * 保存每条线程已经下载的文件长度
     * 
     * @param path
     * @param map
     */
    void saveThreads(String path, Map<Integer, Integer> map);

    /**
     * 实时更新每条线程已经下载的文件长度
     * 
     * @param path
     * @param threadId
     * @param pos
     */
    void updateThreads(String path, int threadId, int pos);

    /**
     * 当文件下载完成后，删除对应的下载线程信息
     * 
     * @param path
     */
    void deleteThread(String path);

    /**
     * 保存或者更新文件总长度信息
     * 
     * @param totalLength
     * @param url
     * @param savePath
     */
    void saveOrUpdateTotalLength(int totalLength, String url, String savePath);

    /**
     * 查询文件信息是否存在
     * 
     * @param url
     * @return
     */
    boolean isFileInfoExist(String url);

    /**
     * 根据下载路径(url)查询当前下载文件的总长
     * 
     * @param url
     * @return int
     */
    int getTotalLengthByUrl(String url);

    /**
     * 根据下载路径(url)查询当前下载文件的保存路径
     * 
     * @param url
     * @return String
     */
    String getSavePathByUrl(String url);

    /**
     * 根据url删除文件信息
     * 
     * @param path
     */
    void deletefileinfo(String path);

    /**
     * 根据下载路径(url)查询当前下载文件下载的总长度
     * 
     * @param url
     * @return int
     */
    int getDownloadLength(String url);

    /**
     * 删除所有记录
     */
    void deleteAll();
}
