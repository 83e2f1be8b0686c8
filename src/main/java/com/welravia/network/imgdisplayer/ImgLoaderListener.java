package com.welravia.network.imgdisplayer;

import android.graphics.Bitmap;

/**
 * Receives results for one url. The loader calls onSuccess, onUpdate and onFailure, never onStop.
 */
public interface ImgLoaderListener {

    /**
     * 下载成功回调
     * @param url 地址
     * @param bitmap 图片
     */
    void onSuccess(String url,Bitmap bitmap);

    /**
     *  下载进度回调
     * @param url 地址
     * @param progress 进度
     * @param max 总的大小
     */
    void onUpdate(String url,int progress,int max);

    /**
     *  下载失败回调
     * @param url 地址
     */
    void onFailure(String url);

    void onStop(String url);

}
