package com.welravia.network.imgdisplayer.cache.memorycache;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Bitmaps keyed by string. Remove returns the removed bitmap, and put reports success as a
 * boolean.
 */
public interface MemoryCache {
    /**
     * save bitmap into memory cache
     */
    public boolean put(String key, Bitmap value);

    /**
     * get bitmap from memory cache
     */
    public Bitmap get(String key);

    /**
     * delete
     */
    public Bitmap remove(String key);

    /**
     * get all keys
     */
    public Collection<String> keys();

    /**
     * clear
     */
    public void clear();
}
