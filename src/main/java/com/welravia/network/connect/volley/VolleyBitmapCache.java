package com.welravia.network.connect.volley;

import android.graphics.Bitmap;

import com.welravia.network.connect.volley.image.VolleyCustomerImageLoader;
import com.welravia.network.imgdisplayer.cache.CustomerBmLruCache;

/**
 * <p>
 * Title: VolleyBitmapCache
 * </p>
 * <p>
 * Description: Volley used lru_cache to cache the picture
 * </p>
 */
public class VolleyBitmapCache implements VolleyCustomerImageLoader.ImageCache {

    /**
     * Both methods go through the process-wide CustomerBmLruCache, so every instance shares one
     * cache keyed by url.
     */
    @Override
    public Bitmap getBitmap(String url) {
        return CustomerBmLruCache.getInstance().get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        CustomerBmLruCache.getInstance().put(url, bitmap);
    }
}
