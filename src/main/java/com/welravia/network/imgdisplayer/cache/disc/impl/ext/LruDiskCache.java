package com.welravia.network.imgdisplayer.cache.disc.impl.ext;

import android.graphics.Bitmap;

import com.jakewharton.disklrucache.DiskLruCache;
import com.welravia.network.imgdisplayer.cache.disc.DiskCache;
import com.welravia.network.imgdisplayer.cache.disc.helper.IoUtils;
import com.welravia.network.imgdisplayer.cache.disc.impl.UnlimitedDiskCache;
import com.welravia.network.imgdisplayer.cache.disc.naming.FileNameGenerator;
import com.welravia.network.log.NetWorkL;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * disk cache limited by total size, least recently used files removed first (DiskLruCache)
 * <p/>
 * Keys are the generated file names, so the generator must give [a-z0-9_-]{1,64}, as
 * Md5FileNameGenerator does. DiskLruCache has no file count limit, so cacheMaxFileCount is not
 * enforced; a size <= 0 means no size limit.
 */
public class LruDiskCache implements DiskCache {

    private static final String TAG = LruDiskCache.class.getSimpleName();

    // DiskLruCache keeps value 0 of a key in the file "<key>.0"
    private static final String VALUE_FILE_POSTFIX = ".0";

    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;

    private DiskLruCache cache;
    private final File reserveCacheDir;
    private final FileNameGenerator fileNameGenerator;
    private final long cacheMaxSize;

    /**
     * Opens the cache in cacheDir, or in reserveCacheDir when cacheDir cannot be opened.
     *
     * @throws IOException if neither dir can be opened
     */
    public LruDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator,
                        long cacheMaxSize, int cacheMaxFileCount) throws IOException {
        if (cacheDir == null || fileNameGenerator == null) {
            throw new IllegalArgumentException("cacheDir and fileNameGenerator must not be null");
        }
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
        this.cacheMaxSize = cacheMaxSize <= 0 ? Long.MAX_VALUE : cacheMaxSize;
        initCache(cacheDir);
    }

    private void initCache(File cacheDir) throws IOException {
        try {
            cache = DiskLruCache.open(cacheDir, APP_VERSION, VALUE_COUNT, cacheMaxSize);
        } catch (IOException e) {
            NetWorkL.e(TAG, e.getMessage());
            if (reserveCacheDir == null) {
                throw e;
            }
            cache = DiskLruCache.open(reserveCacheDir, APP_VERSION, VALUE_COUNT, cacheMaxSize);
        }
    }

    @Override
    public File getDirectory() {
        return cache == null ? null : cache.getDirectory();
    }

    /**
     * @return the cached file, or null when the uri is not cached
     */
    @Override
    public File get(String imageUri) {
        if (cache == null) {
            return null;
        }
        String key = getKey(imageUri);
        DiskLruCache.Snapshot snapshot = null;
        try {
            // get marks the entry as recently used
            snapshot = cache.get(key);
            if (snapshot == null) {
                return null;
            }
            File file = new File(cache.getDirectory(), key + VALUE_FILE_POSTFIX);
            return file.exists() ? file : null;
        } catch (IOException e) {
            NetWorkL.e(TAG, e.getMessage());
            return null;
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
    }

    /**
     * The stream is always closed. Returns false when the copy was stopped or the entry is being
     * written by another caller.
     */
    @Override
    public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
        try {
            if (cache == null) {
                return false;
            }
            DiskLruCache.Editor editor = cache.edit(getKey(imageUri));
            if (editor == null) {
                return false;
            }
            boolean copied = false;
            OutputStream os = new BufferedOutputStream(editor.newOutputStream(0), IoUtils.DEFAULT_BUFFER_SIZE);
            try {
                copied = IoUtils.copyStream(imageStream, os, listener);
            } finally {
                IoUtils.closeSilently(os);
                if (copied) {
                    editor.commit();
                } else {
                    editor.abort();
                }
            }
            return copied;
        } finally {
            IoUtils.closeSilently(imageStream);
        }
    }

    /**
     * Saved as PNG, or as WEBP when the uri ends with ".webp".
     */
    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        if (cache == null) {
            return false;
        }
        DiskLruCache.Editor editor = cache.edit(getKey(imageUri));
        if (editor == null) {
            return false;
        }
        boolean saved = false;
        OutputStream os = new BufferedOutputStream(editor.newOutputStream(0), IoUtils.DEFAULT_BUFFER_SIZE);
        try {
            saved = bitmap.compress(UnlimitedDiskCache.getCompressFormat(imageUri), 100, os);
        } finally {
            IoUtils.closeSilently(os);
            if (saved) {
                editor.commit();
            } else {
                editor.abort();
            }
        }
        return saved;
    }

    @Override
    public boolean remove(String imageUri) {
        if (cache == null) {
            return false;
        }
        try {
            return cache.remove(getKey(imageUri));
        } catch (IOException e) {
            NetWorkL.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * After close the cache finds and saves nothing.
     */
    @Override
    public void close() {
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException e) {
                NetWorkL.e(TAG, e.getMessage());
            }
            cache = null;
        }
    }

    /**
     * Deletes every entry and opens an empty cache in the same dir.
     */
    @Override
    public void clear() {
        if (cache == null) {
            return;
        }
        File dir = cache.getDirectory();
        try {
            cache.delete();
        } catch (IOException e) {
            NetWorkL.e(TAG, e.getMessage());
        }
        try {
            initCache(dir);
        } catch (IOException e) {
            NetWorkL.e(TAG, e.getMessage());
            cache = null;
        }
    }

    private String getKey(String imageUri) {
        return fileNameGenerator.generate(imageUri);
    }
}
