package com.welravia.network.imgdisplayer.cache.disc.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * @category cache directories for the disk caches
 */
public class StorageUtils {

    // 图片缓存子目录
    private static final String INDIVIDUAL_DIR_NAME = "uil-images";

    /**
     * cache dir, external preferred
     */
    public static File getCacheDirectory(Context context) {
        return getCacheDirectory(context, true);
    }

    /**
     * The app's external cache dir when preferred, mounted and writable; otherwise the internal
     * cache dir, and as a last resort /data/data/[package]/cache.
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasExternalStoragePermission(context)) {
            appCacheDir = context.getExternalCacheDir();
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            appCacheDir = new File("/data/data/" + context.getPackageName() + "/cache/");
        }
        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }

    /**
     * "uil-images" inside the cache dir; the cache dir itself if that cannot be created
     */
    public static File getIndividualCacheDirectory(Context context) {
        File cacheDir = getCacheDirectory(context);
        File individualCacheDir = new File(cacheDir, INDIVIDUAL_DIR_NAME);
        if (!individualCacheDir.exists() && !individualCacheDir.mkdir()) {
            individualCacheDir = cacheDir;
        }
        return individualCacheDir;
    }

    private static boolean hasExternalStoragePermission(Context context) {
        // From API 19 the app's own external cache dir needs no permission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED;
    }
}
