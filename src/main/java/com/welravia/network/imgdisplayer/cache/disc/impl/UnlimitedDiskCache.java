package com.welravia.network.imgdisplayer.cache.disc.impl;

import android.graphics.Bitmap;

import com.welravia.network.imgdisplayer.cache.disc.DiskCache;
import com.welravia.network.imgdisplayer.cache.disc.helper.IoUtils;
import com.welravia.network.imgdisplayer.cache.disc.naming.FileNameGenerator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * disk cache without any limit: one file per uri, named by the FileNameGenerator
 * <p/>
 * Files go to cacheDir; when cacheDir cannot be created they go to reserveCacheDir.
 */
public class UnlimitedDiskCache implements DiskCache {

    private static final String TEMP_FILE_POSTFIX = ".tmp";

    protected final File cacheDir;
    protected final File reserveCacheDir;
    protected final FileNameGenerator fileNameGenerator;

    public UnlimitedDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        if (cacheDir == null || fileNameGenerator == null) {
            throw new IllegalArgumentException("cacheDir and fileNameGenerator must not be null");
        }
        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public File getDirectory() {
        return cacheDir;
    }

    /**
     * @return the cached file, or null when the uri is not cached
     */
    @Override
    public File get(String imageUri) {
        File file = getFile(imageUri);
        return file.exists() ? file : null;
    }

    /**
     * The stream is always closed. The file appears only once fully written, so a reader never
     * sees half a file.
     */
    @Override
    public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
        File imageFile = getFile(imageUri);
        File tmpFile = new File(imageFile.getAbsolutePath() + TEMP_FILE_POSTFIX);
        boolean loaded = false;
        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), IoUtils.DEFAULT_BUFFER_SIZE);
            try {
                loaded = IoUtils.copyStream(imageStream, os, listener);
            } finally {
                IoUtils.closeSilently(os);
            }
        } finally {
            IoUtils.closeSilently(imageStream);
            loaded = finish(tmpFile, imageFile, loaded);
        }
        return loaded;
    }

    /**
     * Saved as PNG, or as WEBP when the uri ends with ".webp" (readers pick the decoder by the uri).
     */
    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        File imageFile = getFile(imageUri);
        File tmpFile = new File(imageFile.getAbsolutePath() + TEMP_FILE_POSTFIX);
        boolean saved = false;
        OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), IoUtils.DEFAULT_BUFFER_SIZE);
        try {
            saved = bitmap.compress(getCompressFormat(imageUri), 100, os);
        } finally {
            IoUtils.closeSilently(os);
            saved = finish(tmpFile, imageFile, saved);
        }
        return saved;
    }

    @SuppressWarnings("deprecation")
    public static Bitmap.CompressFormat getCompressFormat(String imageUri) {
        return imageUri != null && imageUri.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG;
    }

    // renames the temp file on success, removes it otherwise
    private boolean finish(File tmpFile, File imageFile, boolean ok) {
        if (ok) {
            if (imageFile.exists()) {
                imageFile.delete();
            }
            ok = tmpFile.renameTo(imageFile);
        }
        if (!ok) {
            tmpFile.delete();
        }
        return ok;
    }

    @Override
    public boolean remove(String imageUri) {
        return getFile(imageUri).delete();
    }

    @Override
    public void close() {
        // nothing to release
    }

    @Override
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    protected File getFile(String imageUri) {
        String fileName = fileNameGenerator.generate(imageUri);
        File dir = cacheDir;
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
                dir = reserveCacheDir;
            }
        }
        return new File(dir, fileName);
    }
}
