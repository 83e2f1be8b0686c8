package com.welravia.network.imgdisplayer.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.welravia.network.NetWorkApp;

/**
 * bitmap memory cache, keyed by url, sized in bytes by ImgOptions.getLurCacheSize()
 */
public class CustomerBmLruCache extends LruCache<String, Bitmap> {

    private static CustomerBmLruCache mCache;

    private CustomerBmLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * single instance; the size is read once, on the first call
     */
    public synchronized static CustomerBmLruCache getInstance() {
        if (mCache == null) {
            int size = NetWorkApp.getOptions() == null ? 0 : NetWorkApp.getOptions().getLurCacheSize();
            if (size <= 0) {
                size = (int) (Runtime.getRuntime().maxMemory() / 8);
            }
            mCache = new CustomerBmLruCache(size);
        }
        return mCache;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
