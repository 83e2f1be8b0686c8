/*
 * Plain holder for the image loader's settings, with no checks on the values set. Until changed,
 * the memory cache is one eighth of the maximum heap, the disk cache is 50 MB, decoding uses
 * ARGB_8888, and no maximum size is set.
 */
package com.welravia.network.imgdisplayer;

import android.graphics.Bitmap;

/**
 * 图片加载配置：内存缓存大小、磁盘缓存大小、临时下载目录、解码最大宽高
 * <p/>
 * NetWorkApp.init fills it from the device; the defaults here apply until then.
 */
public class ImgOptions {
    // 内存缓存大小（字节）
    private int lurCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
    // 磁盘缓存大小（字节），<=0 不限制
    private long diskSize = 50 * 1024 * 1024;
    // 图片临时下载目录
    private String tempDiskDir;
    // 解码最大宽高，<=0 不缩放
    private int maxWidth;
    private int maxHeight;
    // 不缩放解码时使用的格式
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;

    public int getLurCacheSize() {
        return lurCacheSize;
    }

    /**
     * CustomerBmLruCache reads this only when its instance is first created, so later changes do
     * not resize the memory cache.
     */
    public void setLurCacheSize(int lurCacheSize) {
        this.lurCacheSize = lurCacheSize;
    }

    public long getDiskSize() {
        return diskSize;
    }

    /**
     * The default is 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    public void setDiskSize(long diskSize) {
        this.diskSize = diskSize;
    }

    public String getTempDiskDir() {
        return tempDiskDir;
    }

    public void setTempDiskDir(String tempDiskDir) {
        this.tempDiskDir = tempDiskDir;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public Bitmap.Config getConfig() {
        return config;
    }

    public void setConfig(Bitmap.Config config) {
        this.config = config;
    }
}
