/*
 * Keeps one shared disk cache of images keyed by URL. The singleton builds its backing DiskCache
 * once, with MD5-based file names and the configured disk size. A positive size or file count
 * selects an LRU cache; otherwise, or if building that cache throws IOException, an unlimited
 * cache is used. put either saves a Bitmap or copies an existing file into the cache, logging
 * failures instead of throwing them. get finds the cached file and decodes it, choosing the WebP
 * decoder by the URL's ending.
 */
package com.welravia.network.imgdisplayer.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.welravia.network.NetWorkApp;
import com.welravia.network.imgdisplayer.NetBitmapHelper;
import com.welravia.network.imgdisplayer.cache.disc.DiskCache;
import com.welravia.network.imgdisplayer.cache.disc.helper.IoUtils;
import com.welravia.network.imgdisplayer.cache.disc.helper.StorageUtils;
import com.welravia.network.imgdisplayer.cache.disc.impl.UnlimitedDiskCache;
import com.welravia.network.imgdisplayer.cache.disc.impl.ext.LruDiskCache;
import com.welravia.network.imgdisplayer.cache.disc.naming.FileNameGenerator;
import com.welravia.network.imgdisplayer.cache.disc.naming.Md5FileNameGenerator;
import com.welravia.network.log.NetWorkL;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * bitmap disk cache
 */
public class CustomerBmDiscCache {
    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static CustomerBmDiscCache mCache = null;
    private DiskCache mDiskCache;
    private final String TAG = CustomerBmDiscCache.class.getSimpleName();

    private CustomerBmDiscCache() {
        // A file count of 0 leaves only the size as a limit, so if getDiskSize() is <= 0,
        // createDiskCache returns the unlimited cache.
        mDiskCache = createDiskCache(
                new Md5FileNameGenerator(), //FileNameGenerator for cache files
                NetWorkApp.getOptions().getDiskSize(), //Max cache size in bytes, <= 0 means unlimited
                0 //Max file count in cache directory, <= 0 means unlimited
        );
    }


    /**
     * single instance
     */
    public synchronized static CustomerBmDiscCache getInstance() {
        // getInstance is synchronized, so concurrent first calls build only one instance.
        if (mCache == null) {
            mCache = new CustomerBmDiscCache();
        }
        return mCache;
    }


    /**
     * create disk cache; limited (LRU) if a size or file count is given, otherwise unlimited
     */
    public static DiskCache createDiskCache(FileNameGenerator diskCacheFileNameGenerator, long diskCacheSize, int diskCacheFileCount) {
        // The reserve directory is resolved before either branch and passed to both
        // implementations.
        File reserveCacheDir = createReserveDiskCacheDir(NetWorkApp.getApplication());
        // Example: a size of 50 MB with a count of 0 takes the LRU branch, while a size of 0 with
        // a count of 0 skips it.
        if (diskCacheSize > 0 || diskCacheFileCount > 0) {
            File individualCacheDir = StorageUtils.getIndividualCacheDirectory(NetWorkApp.getApplication());
            try {
                return new LruDiskCache(individualCacheDir, reserveCacheDir, diskCacheFileNameGenerator, diskCacheSize, diskCacheFileCount);
            } catch (IOException e) {
                // A failure here is only logged, and control falls through to build the unlimited
                // cache below.
                NetWorkL.e("", e.getMessage());
            }
        }
        File cacheDir = StorageUtils.getCacheDirectory(NetWorkApp.getApplication());
        return new UnlimitedDiskCache(cacheDir, reserveCacheDir, diskCacheFileNameGenerator);
    }

    /**
     * reserve cache dir
     */
    private static File createReserveDiskCacheDir(Context context) {
        File cacheDir = StorageUtils.getCacheDirectory(context, false);
        File individualDir = new File(cacheDir, "uil-images");
        // If the subdirectory neither exists nor can be made, the parent cache directory itself
        // becomes the reserve.
        if (individualDir.exists() || individualDir.mkdir()) {
            cacheDir = individualDir;
        }
        return cacheDir;
    }


    /**
     * save bitmap
     */
    public void put(String url, Bitmap bitmap) {
        try {
            // A false return and an IOException are both only logged, so the caller never learns
            // whether the save worked.
            if (mDiskCache.save(url, bitmap)) {
                NetWorkL.d(TAG, "disc cache save bitmap success");
            } else {
                NetWorkL.d(TAG, "disc cache save bitmap failure");
            }
        } catch (IOException e) {
            e.printStackTrace();
            NetWorkL.d(TAG, "disc cache save bitmap error");
            NetWorkL.e(TAG, e.getMessage());
        }
    }


    /**
     * save file
     */
    public void put(String url, String filePath) {
        // A null or empty path or URL skips saving and only logs.
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(url)) {
            try {
                File file = new File(filePath);
                // A path that does not exist is skipped without any log line.
                if (file.exists()) {
                    // The listener returns true on every progress callback and does nothing else.
                    boolean result = mDiskCache.save(url, new FileInputStream(file), new IoUtils.CopyListener() {
                        @Override
                        public boolean onBytesCopied(int current, int total) {
                            return true;
                        }
                    });
                    if (result) {
                        NetWorkL.d(TAG, "disc cache save bitmap success");
                    } else {
                        NetWorkL.d(TAG, "disc cache save bitmap failure");
                    }
                }
            } catch (Exception e) {
                // Any exception, not only IOException, ends up here and is logged.
                e.printStackTrace();
                NetWorkL.d(TAG, "disc cache save bitmap error");
                NetWorkL.e(TAG, e.getMessage());
            }
        } else {
            NetWorkL.d(TAG, "disc cache save path null or url null");
        }
    }


    /**
     * select bitmap according to url
     */
    public Bitmap get(String url) {
        Bitmap result = null;
        // Null when nothing is cached for this URL.
        File file = mDiskCache.get(url);
        if (file != null && file.exists()) {
            // Only a lowercase ".webp" at the very end of the URL picks the WebP decoder, so a URL
            // with a query string after the extension uses the normal decoder.
            if (url.endsWith(".webp")) {
                result = NetBitmapHelper.decodeWebpFile(file.getAbsolutePath());
            } else {
                result = NetBitmapHelper.decodeNormalFile(file.getAbsolutePath());
            }
        }
        // Null signals a cache miss, or whatever null the decoder returned.
        return result;
    }

}
