package com.welravia.network.imgdisplayer.cache.disc;

import android.graphics.Bitmap;

import com.welravia.network.imgdisplayer.cache.disc.helper.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Entries are keyed by image URI. Save failures surface either as false or as IOException.
 */
public interface DiskCache {
    /**
     * get cachedir
     * @return cache dir
     */
    File getDirectory();

    /**
     * select file
     */
    File get(String imageUri);

    /**
     * save file
     * @throws IOException
     */
    boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

    /**
     * save bitmap
     * @throws IOException
     */
    boolean save(String imageUri, Bitmap bitmap) throws IOException;

    /**
     * delete
     */
    boolean remove(String imageUri);

    /**
     * close disk cache
     */
    void close();

    /**
     * clear all cache file
     */
    void clear();
}
